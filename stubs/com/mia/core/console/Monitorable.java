// Stand-in for the maker's com.mia.core module (not served by any registry): an object reporting to a console.
package com.mia.core.console;

public interface Monitorable {

	void setConsole(Console console);
}
