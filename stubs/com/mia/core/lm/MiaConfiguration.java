// Stand-in for the maker's com.mia.core module (not served by any registry): one licence configuration a user may choose among several.
package com.mia.core.lm;

public class MiaConfiguration {
}
