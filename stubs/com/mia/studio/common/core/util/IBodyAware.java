// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): an element whose text body can be read and replaced.
package com.mia.studio.common.core.util;

public interface IBodyAware {
}
