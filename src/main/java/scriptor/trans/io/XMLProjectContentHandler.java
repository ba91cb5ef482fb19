package scriptor.trans.io;

import com.mia.common.io.XMLDefaultHandler;
import com.mia.core.console.Console;
import com.mia.core.util.AbortedException;
import com.mia.internal.core.resource.ProjectUnitLock;

import java.text.MessageFormat;

import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectUnit;

/**
 * Holds the state shared while parsing a project unit: project, unit, the lock to apply, the
 * console and the abort flag.
 */
public class XMLProjectContentHandler extends XMLDefaultHandler 
{

    // Project being traversed by this handler
    private Project project;
    
    // Unit returned by this handler 
    private ProjectUnit unit;
    
    // The lock which will be set on targeted units
    private ProjectUnitLock lock;

    // Console to be used in loading message
    private Console console;

	// Signals whether this parsing handler is aborted.
	private boolean isAborted;
    
    /**
     * Once an abort request has been read, the flag stays set and later calls throw without
     * reading the console again. Until then, each call consumes one console read.
     */
    public final void ensureNotAborted() throws AbortedException {
        if (!isAborted) {
            // An abort request read from the console aborts the parsing
			isAborted 
					= 
			    getConsole().read() == Console.ABORT_REQUEST;
        }
        if (isAborted) {
        	throw new AbortedException();
        }
    }
	
	
    /**
     * Gets the <code>Console</code> used in loading message.
     * 
     * @return the <code>Console</code> used in loading message.
     */
	public Console getConsole() {
		// Falls back to NULL_CONSOLE so callers never need a null check; after setConsole(null)
		// the fallback is used again.
		if (console == null) {
			console = Console.NULL_CONSOLE;
		}
		return console;
	}

	/**
	 * @return Returns the project.
	 */
	public Project getProject() {
		return project;
	}
	
	/**
	 * @return Returns the unit.
	 */
	public ProjectUnit getProjectUnit() {
		return unit;
	}
	
	
	/**
	 * Prints the specified loading message to the <code>Console</code>.
	 * 
	 * @param kind the kind of project element being loaded.
	 * @param id the identifier of project element being loaded.
	 */
	public void loadingMessage(String kind, String id)
	{
        // Every loading message is a point where parsing can be aborted, and the check comes
        // before the message is printed.
        ensureNotAborted();
        getConsole().submitRequest(
                MessageFormat.format(
                        "Loading {0} {1} ...",
                        new String[] {kind, id}
                )
        );
	}
    
    /**
     * Unloads the previous <code>ProjectUnit</code> instance which may have
     * been loaded in this handler.
     */
	public void removeProjectUnit() 
	{
        // Does nothing when no unit has been loaded.
        if (getProjectUnit() != null) {
            getProjectUnit().remove();
        }
	}
	
    
    /**
     * Sets the <code>Console</code> used in loading message.
     * 
     * @param console the <code>Console</code> to be used in loading message.
     */
	public void setConsole(Console console) {
		this.console = console;
	}

	/**
	 * @param project The project to set.
	 */
	public void setProject(Project project) {
		this.project = project;
	}
	
	/**
	 * @param unit The unit to set.
	 */
	public void setProjectUnit(ProjectUnit unit) {
		this.unit = unit;
	}
	
	/**
	 * @return Returns the lock to be set on targeted project units.
	 */
	public ProjectUnitLock getProjectUnitLock() {
		// An unset or null lock reads as NOT_LOCKED.
		if (lock == null) {
			return ProjectUnitLock.NOT_LOCKED;
		}
		return lock;
	}
	
	/**
	 * @param lock The lock to be set on targeted project units.
	 */
	public void setProjectUnitLock(ProjectUnitLock lock) {
		this.lock = lock;
	}
	
	
}
