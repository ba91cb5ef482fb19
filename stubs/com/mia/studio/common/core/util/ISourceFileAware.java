// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): an element backed by a generated Java source file.
package com.mia.studio.common.core.util;

public interface ISourceFileAware {
}
