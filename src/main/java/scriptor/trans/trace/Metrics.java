/*
 * Collects timing and memory figures for one scenario run and serializes them to XML with XStream.
 * A Metrics object holds a file header, a run total and a scenario whose ordered elements
 * (parameters, rule set calls, rule calls) each carry a Measure. Callers start and end these
 * measures during the run; getParameter and getRuleSetCall find elements whose measure has not
 * ended yet. computeTimePercentage and computeMemoryPercentage then set each element's share of
 * the total, so the total must be set and ended first. writeFile or toString produce the XML.
 */
package scriptor.trans.trace;

import com.mia.studio.common.core.internal.utils.IFileUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

public class Metrics {

	static class FileHeader {

		/**
		 * Copied from the Metrics.version constant and written as an attribute of the header.
		 */
		@XStreamAsAttribute
		private String version = Metrics.version;

		@XStreamAsAttribute
		private Date date;

		@XStreamAsAttribute
		private String toolName;

		@XStreamAsAttribute
		private String toolVersion;

		public FileHeader(Date date, String toolName, String toolVersion) {
			this.date = date;
			this.toolName = toolName;
			this.toolVersion = toolVersion;
		}

	}

	static class Total {

		@XStreamOmitField
		private Scenario scenario;

		@XStreamOmitField
		private long start;

		@XStreamOmitField
		private long end;

		/**
		 * Seconds derived in setEnd from the millisecond start and end; setStart must come first,
		 * e.g. start 1000 and end 3500 give 2.5.
		 */
		@XStreamAsAttribute
		private float time;

		/**
		 * Whole megabytes of heap size, captured by setInitialMemoryUsage and subtracted in
		 * setMemoryConsumed, so those two must be called in that order; the result can be negative
		 * if the heap shrank.
		 */
		@XStreamAsAttribute
		private float initialMemoryUsage;
		
		@XStreamAsAttribute
		private float memoryConsumed;

		/**
		 * Maximum heap size in whole megabytes, filled only when setXmx is called.
		 */
		@XStreamAsAttribute
		private long xmx;
		public Total(Scenario scenario) {
			this.scenario = scenario;
		}

		public float getTime() {
			return time;
		}

		public void setStart(long start) {
			this.start = start;
		}

		public void setEnd(long end) {
			this.end = end;
			this.time = (end - start) / 1000f;
		}
		
		public void setInitialMemoryUsage() {
		    initialMemoryUsage = totalMemoryInMB();
		}
		
		public void setMemoryConsumed() {
		    memoryConsumed = totalMemoryInMB() - initialMemoryUsage;
		}

		public float getMemoryConsumed() {

			return memoryConsumed;
		}

		public void setXmx() {
			xmx = Runtime.getRuntime().maxMemory()/1024/1024;	
		}
	}

	static class Scenario {

		@XStreamAsAttribute
		private String project;

		@XStreamAsAttribute
		private String name;

		/**
		 * Implicit, so each element is written directly inside the scenario element with no
		 * wrapping list element.
		 */
		@XStreamImplicit
		private List<ScenarioElement> scenarioElements = new ArrayList<>();

		public Scenario(String project, String name) {
			this.project = project;
			this.name = name;
		}

		public void addScenarioElement(ScenarioElement element) {
			this.scenarioElements.add(element);
		}

		public List<ScenarioElement> getScenarioElements() {
			return this.scenarioElements;
		}
	}

	static class ScenarioElement {

		protected Measure measure = new Measure();

		public ScenarioElement() {
		}

		public Measure getMeasure() {
			return this.measure;
		}
	}

	static class Parameter extends ScenarioElement {

		@XStreamAsAttribute
		private String kind;

		@XStreamAsAttribute
		private String modelID;

		@XStreamAsAttribute
		private String modelFormat;

		@XStreamAsAttribute
		private String modelFilename;

		public Parameter(String kind, String modelID, String modelFormat, String modelFilename) {
			this.kind = kind;
			this.modelID = modelID;
			this.modelFormat = modelFormat;
			this.modelFilename = modelFilename;
		}

	}

	static class RuleSetCall extends ScenarioElement {

		@XStreamAsAttribute
		private String name;

		public RuleSetCall(String name) {
			this.name = name;
		}

	}

	static class RuleCall extends ScenarioElement {

		@XStreamAsAttribute
		private String rule;

		public RuleCall(String path) {
			this.rule = path;
		}
	}

	static class Measure {

		/**
		 * Marks a measure that has not been ended; getParameter and getRuleSetCall use it to tell
		 * open elements from finished ones.
		 */
		private static final float NO_TIME = -1;

		@XStreamOmitField
		private long start;

		@XStreamOmitField
		private long end;
		
		@XStreamOmitField
		private float initialMemory;

		@XStreamOmitField
		private float timeInMillis = NO_TIME;

		@XStreamAsAttribute
		private float time = NO_TIME;
		
		@XStreamAsAttribute
		private float memoryConsumed = 0;

		@XStreamAsAttribute
		private float timePercent;

		@XStreamAsAttribute
		private float memoryPercent;

		public long getStart() {
			return start;
		}

		public void setStart(long startMillis) {
			this.start = startMillis;
		}

		public long getEnd() {
			return end;
		}

		/**
		 * Ends one interval and adds it to the running time, so a measure can be started and ended
		 * several times: 0 to 200 and then 500 to 800 gives 500 ms, so time is 0.5.
		 */
		public void setEnd(long endMillis) {
			this.end = endMillis;
			if (this.timeInMillis == NO_TIME)
				this.timeInMillis = endMillis - start;
			else
				this.timeInMillis += endMillis - start;
			this.time = this.timeInMillis / 1000f;
		}

		public float getTime() {
			return time;
		}

		public float getMemoryConsumed() {
			return memoryConsumed;
		}

		public void setTimePercent(float timePercent) {
			this.timePercent = timePercent;
		}

		public void setMemoryPercent(float memoryPercent) {
			this.memoryPercent = memoryPercent;
		}
		
		public void setInitialMemory() {
		    initialMemory = totalMemoryInMB();
		}
		
		public void setMemoryConsumed() {
		    // Adds rather than assigns, so memory from repeated intervals accumulates;
		    // setInitialMemory must be called before each interval, or the previous baseline is
		    // reused.
		    this.memoryConsumed += totalMemoryInMB() - this.initialMemory;
		}
		
		
	}

	private static final String version = "1";

	private FileHeader fileHeader;
	private Total total;
	private Scenario scenario;

	public FileHeader getFileHeader() {
		return fileHeader;
	}

	public void setFileHeader(FileHeader fileHeader) {
		this.fileHeader = fileHeader;
	}

	public Total getTotal() {
		return total;
	}

	public void setTotal(Total total) {
		this.total = total;
	}

	public Scenario getScenario() {
		return scenario;
	}

	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
	}

	/**
	 * Returns the first unended parameter whose kind and model id are equal, or null. A parameter whose
	 * kind or modelID is null causes a NullPointerException.
	 */
	public Parameter getParameter(String kind, String modelID) {
		// setScenario must have been called first; with a null scenario this loop throws
		// NullPointerException.
		for (ScenarioElement element : scenario.scenarioElements) {
			if(element instanceof Parameter) {
				Parameter p = (Parameter) element;
				if(p.kind.equals(kind) && p.modelID.equals(modelID) && p.measure.time == Measure.NO_TIME)
					return p;
			}
		}
		return null;
	}

	/**
	 * Returns the first unended rule set call with this name, or null.
	 */
	public RuleSetCall getRuleSetCall(String _name) {
		for (ScenarioElement element : scenario.scenarioElements) {
			if(element instanceof RuleSetCall) {
				RuleSetCall call = (RuleSetCall) element;
				if(call.name.equals(_name) && call.measure.time == Measure.NO_TIME)
					return call;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		String xml = getXStream().toXML(this);
		return xml;
	}

	/**
	 * Builds a new XStream on each call; the aliases give the XML element names, and omitField and
	 * addImplicitCollection register in code the same exclusions and implicit list that the
	 * annotations declare.
	 */
	private XStream getXStream() {
		XStream xstream = new XStream(new DomDriver());
		xstream.alias("metrics", Metrics.class);
		xstream.alias("fileHeader", FileHeader.class);
		xstream.alias("total", Total.class);
		xstream.alias("scenario", Scenario.class);
		xstream.alias("parameter", Parameter.class);
		xstream.alias("ruleSetCall", RuleSetCall.class);
		// Rule calls are written under the element name ruleEvaluation, not under their class
		// name.
		xstream.alias("ruleEvaluation", RuleCall.class);
		xstream.omitField(Measure.class, "start");
		xstream.omitField(Measure.class, "end");
		xstream.omitField(Measure.class, "timeInMillis");
		xstream.omitField(Measure.class, "initialMemory");
		xstream.omitField(Total.class, "scenario");
		xstream.omitField(Total.class, "start");
		xstream.omitField(Total.class, "end");		
		xstream.addImplicitCollection(Scenario.class, "scenarioElements");
		return xstream;
	}

	public void computeTimePercentage() {
		for (ScenarioElement element : scenario.scenarioElements) {
			// Share of the total in percent, rounded to two decimals: 0.5 s of a 1.5 s total gives
			// 33.3333, times 100 rounds to 3333, so 33.33. This is float division, so a zero total
			// time yields Infinity or NaN instead of an exception.
			float timePercent = element.getMeasure().getTime() / this.getTotal().getTime() * 100;
			timePercent = Math.round(timePercent*100)/100f;
			element.getMeasure().setTimePercent(timePercent);
		}
	}


	public void computeMemoryPercentage() {
		// With zero or negative total memory, no percentage is set, and every element keeps the
		// default of 0 instead of being divided by zero.
		if (this.getTotal().getMemoryConsumed() > 0) {
			for (ScenarioElement element : scenario.scenarioElements) {
				float memPercent = element.getMeasure().getMemoryConsumed() / this.getTotal().getMemoryConsumed() * 100;
				memPercent = Math.round(memPercent*100)/100f;
				element.getMeasure().setMemoryPercent(memPercent);
			}
		}
	}

	/**
	 * Whole megabytes of the current heap size rather than used memory, with fractions cut off by
	 * the integer division.
	 */
	private static float totalMemoryInMB() {
		      return Runtime.getRuntime().totalMemory()/1024/1024;//Total memory currently available to the JVM
	}

	public void	writeFile(String path) {
		File file = new File(path);
		OutputStreamWriter writer;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			
			// XStream writes only the element tree, so the XML declaration and DOCTYPE line are
			// written by hand first, in the same UTF-8 writer.
			String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<!DOCTYPE metrics SYSTEM \"metrics.dtd\">\n";
			writer.write(header);
			this.getXStream().toXML(this, writer);
			writer.close();
		} catch (IOException ex) {
			// Write errors are logged and not rethrown; the finally block still asks the workspace
			// to refresh the file, whether or not the write succeeded.
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		} finally {
			try {
				IFileUtils.refreshIfInWorkspace(file);
			} catch (CoreException ex) {
				MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
			}
		}
	}

}
