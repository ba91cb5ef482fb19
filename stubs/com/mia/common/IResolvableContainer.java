// Stand-in for the maker's com.mia.common module (not served by any registry): a Resolvable that holds other Resolvables.
package com.mia.common;

public interface IResolvableContainer extends Resolvable {
}
