// Stand-in for the maker's com.mia.core module (not served by any registry): a task run in the background that reports to a console.
package com.mia.core.console;

public interface MonitorableTask extends Monitorable {
}
