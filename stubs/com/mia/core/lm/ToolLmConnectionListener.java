// Stand-in for the maker's com.mia.core module (not served by any registry): the listener a tool gives to its licence connection.
package com.mia.core.lm;

import com.mia.itmf.lm.core.ILmConnectionListener;

public interface ToolLmConnectionListener extends ILmConnectionListener {
}
