package scriptor.trans.env;

import com.mia.core.console.Console;
import com.mia.core.console.Monitorable;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.NoSuchFactoryException;
import com.mia.metamodel.RepositoryFactory;
import com.mia.studio.common.core.internal.utils.CommandLine;
import com.mia.studio.common.core.internal.utils.CommandLineException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

import scriptor.trans.Scriptor;
import scriptor.trans.ScriptorEdition;

/**
 * The environment contains everything to manage Scriptor, its data and the
 * current console used as well as the user directory or the file directory
 * (which contains the objects saved).
 */
public class EnvironmentManager implements Monitorable {

	private CommandLine commandLine;

	private Scriptor scriptor;

	private Console console;

	private MetamodelRepository metamodelRepository;

	
	// PUBLIC
	public static final EnvironmentManager createManager(CommandLine commandLine) {
		// The command line may be null; getCommandLine then replaces it with an empty one, though
		// getMIADirectory reads the field directly.
		return new EnvironmentManager(commandLine);
	}
	
	public static final EnvironmentManager createManager(String... args) throws CommandLineException {
		return createManager(new CommandLine(args));
	}

	/**
	 * Create an environment for the Scriptor engine.
	 * @param commandLine parameters from Command Line
	 */
	private EnvironmentManager(CommandLine commandLine) {
		this.commandLine = commandLine;
	}

	/**
	 * Initialize the metamodel repository
	 * @param edition the edition used for this repository
	 * @throws IOException
	 * @throws CoreException
	 */
	public void initializeMetamodelRepository(ScriptorEdition edition) throws IOException, CoreException {
		// This must run before any metamodel or factory lookup, which otherwise throws a
		// RuntimeException.
		this.metamodelRepository = RepositoryFactory.INSTANCE.createMetamodelRepository(edition.getMetamodelFilter());
	}
	
	/**
	 * Access to the Metamodels repository
	 * @return MetamodelRepository
	 */
	public MetamodelRepository getMetaModelRepository() {
		if(this.metamodelRepository == null) throw new RuntimeException("The MetamodelRepository has not been initialized on EnvironmentManager.");
		return this.metamodelRepository;
	}

	/**
	 * Access to the Metamodels to use
	 * @return MetaModels
	 */
	public Collection<MetamodelDefinition> getMetaModels() {
		if(this.metamodelRepository == null) throw new RuntimeException("The MetamodelRepository  has not been initialized on EnvironmentManager.");
		return this.metamodelRepository.getMetamodelsByName();
	}

	/**
	 * Access to all the reader factories sorted by name
	 * @return the list of factories readers of files
	 */
	public List<MiaResourceFactory> getAllReaderFactories() {
		List<MiaResourceFactory> result = new ArrayList<MiaResourceFactory>();
		// Factories from every metamodel are merged; sorting relies on MiaResourceFactory being
		// Comparable and keeps duplicates if two metamodels share a factory.
		Collection models = getMetaModels();
		for (Iterator<MetamodelDefinition> i = models.iterator(); i.hasNext();) {
			MetamodelDefinition mm = i.next();
			result.addAll(mm.getFactories());
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Access to the reader factory that corresponds to name
	 * @param name the name of the factory to return
	 * @param mmDefName the name of the metamodeldefinition containing the reader
	 * @return the reader factory
	 */
	public MiaResourceFactory getReaderFactory(String name, String mmDefName) {
		Collection models = getMetaModels();
		for (Iterator<MetamodelDefinition> i = models.iterator(); i.hasNext();) {
			MetamodelDefinition mmDef = i.next();
			// Only the metamodel with the given name is searched; a missing factory is turned into
			// null, so the loop carries on and the method returns null instead of throwing.
			if (mmDef.getName().equals(mmDefName)) {
				MiaResourceFactory readerFact = null;
				try {
					readerFact = mmDef.getFactory(name);
				} catch (NoSuchFactoryException e) {
					readerFact  = null;
				}
				if (readerFact != null) return readerFact;
			}
		}
		return null;
	}

	/**
	 * Access to the reader factory that corresponds to name
	 * @param name the name to search
	 * @return the factory with this name of null if it is impossible
	 * to find
	 */
	public MiaResourceFactory getReaderFactoryByName(String name) {
		Collection models = getMetaModels();
		for (Iterator<MetamodelDefinition> i = models.iterator(); i.hasNext();) {
			MetamodelDefinition mm = i.next();
			Collection factories = mm.getFactories();
			for (Iterator<MiaResourceFactory> j = factories.iterator(); j.hasNext();) {
				MiaResourceFactory fact = j.next();
				if (fact.getName().equals(name)) return fact;
			}
		}
		return null;
	}

	/**
	 * Access to all the writer factories sorted by name
	 * @return the list of factories writers of files
	 */
	public List<MiaResourceFactory> getAllWriterFactories() {
		// This builds the same list as getAllReaderFactories; factories are not split into readers
		// and writers here.
		List<MiaResourceFactory> result = new ArrayList<MiaResourceFactory>();
		Collection models = getMetaModels();
		for (Iterator<MetamodelDefinition> i = models.iterator(); i.hasNext();) {
			MetamodelDefinition mm = i.next();
			result.addAll(mm.getFactories());
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Access to the writer factory that corresponds to name
	 * @param name the name of the factory to return
	 * @return the writer factory or null
	 */
	public MiaResourceFactory getWriterFactory(String name) {
		Collection models = getMetaModels();
		// Unlike getReaderFactory, every metamodel is searched and the first one holding a factory
		// of that name wins, so the result depends on the repository's iteration order.
		for (Iterator<MetamodelDefinition> i = models.iterator(); i.hasNext();) {
			MetamodelDefinition mm = i.next();
			MiaResourceFactory writerFact;
			try {
				writerFact = mm.getFactory(name);
			} catch (NoSuchFactoryException e) {
				writerFact  = null;
			}
			
			if (writerFact != null) return writerFact;
		}
		return null;
	}

	/**
	 * Access to the writer factory that corresponds to name
	 * @param name the name to search
	 * @return the factory with this name of null if it is impossible
	 * to find
	 */
	public MiaResourceFactory getWriterFactoryByName(String name) {
		Collection models = getMetaModels();
		for (Iterator<MetamodelDefinition> i = models.iterator(); i.hasNext();) {
			MetamodelDefinition mm = i.next();
			Collection factories = mm.getFactories();
			for (Iterator<MiaResourceFactory> j = factories.iterator(); j.hasNext();) {
				MiaResourceFactory fact = j.next();
				if (fact.getName().equals(name)) return fact;
			}
		}
		return null;
	}

	/**
	 * @return Returns the commandLine.
	 */
	public CommandLine getCommandLine() {
		// Created lazily so callers of the command-line helpers never see null.
		if (commandLine == null) {
			commandLine = new CommandLine(new String[0]);
		}
		return commandLine;
	}

	/**
	 * Access to the console usable for the messages
	 * @return the console
	 */
	public Console getConsole() {
		if (console == null) {
			// A null or unset console falls back to the null console, so messages can always be
			// sent without a null check.
			console = Console.NULL_CONSOLE;
		}
		return console;
	}

	/**
	 * Access to the current scriptor
	 * @return the current scriptor
	 */
	public Scriptor getScriptor() {
		return scriptor;
	}

	/**
	 * Access to the user directory used for the Metamodels and the resources
	 * @return the mia directory
	 */
	public File getMIADirectory() {
		// Reads the field directly rather than through getCommandLine, so a manager built with a
		// null command line throws NullPointerException here.
		return commandLine.getMIADirectory();
	}

	// ----------------------------------------------
	//
	// SET methods

	/**
	 * Set the console
	 * @param newConsole the console to set
	 */
	public void setConsole(Console newConsole) {
		console = newConsole;
	}

	/**
	 * @param scriptor
	 *            The scriptor to set.
	 */
	public void setScriptor(Scriptor scriptor) {
		this.scriptor = scriptor;
	}

	public MetamodelDefinition getMetamodel(String miaObject) {
		// Unlike getMetaModels, this has no initialization check and throws NullPointerException
		// before initializeMetamodelRepository has run.
		return metamodelRepository.getMetamodel(miaObject);
	}
	
	
	// ---------------------------------------------------------------------
	//
	// Monitorable implementation
	
	public void close() {
	}

	// ---------------------------------------------------------------------
	//
	// Other methods

	/**
	 * Used to know if Scriptor runs in silent mode
	 * @return true if it the silent mode
	 */
	public boolean isSilentMode() {
		return getCommandLine().isSilentMode();
	}

	/**
	 * Used to know if Scriptor is launched as an engine
	 * @return true if engine parameter (-engine) has been found.
	 */
	public boolean isEngineMode() {
		return getCommandLine().isEngineMode();
	}
	
	/**
	 * Access to the user directory containing the scripts and that can be used
	 * to save
	 * @return the directory
	 */
	public File getUserDirectory() {
		// Goes through getCommandLine, so a missing command line yields whatever an empty one
		// reports.
		File result = getCommandLine().getUserDirectory();
		return result;
	}

}
