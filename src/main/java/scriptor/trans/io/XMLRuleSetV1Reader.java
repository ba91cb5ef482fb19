/*
 * Reads a version 1 rule set from XML with a SAX parser and builds it into a project.
 * ContentHandler maps each element to calls on the current rule set: the RuleSet element creates
 * that rule set, and every other handler reaches it through getCurrentRuleSet. Action attributes
 * are kept in fields at the start tag, ActionParameter children collect in a shared vector, and
 * the service is added at the end tag. ItemCountHandler makes a separate pass that only counts
 * items. read loads into a temporary project, converts the unit to a basic unit, then removes it.
 */
package scriptor.trans.io;

import com.mia.common.io.XMLParserFactory;
import com.mia.resource.VisibilityKind;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import scriptor.trans.Scriptor;
import scriptor.trans.common.DirectionKind;
import scriptor.trans.io.model.BasicProjectUnit;
import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.java.JavaService;
import scriptor.trans.rules.rltl.RLAction;
import scriptor.trans.rules.rltl.RLQuery;
import scriptor.trans.rules.rltl.io.ParseException;
import scriptor.trans.rules.rltl.io.RLParser;

class XMLRuleSetV1Reader extends AbstractXMLProjectUnitReader {
	@Override
	protected XMLProjectContentHandler getContentHandler() {
		// Returns a handler in full mode, so every element kind is processed, not only Header and
		// RuleSet.
		return new ContentHandler();
	}

	class ContentHandler extends XMLProjectContentHandler {
		/**
		 * Holds the parameters of the Action being read; it is created lazily by
		 * getListActionPara, cleared at each Action start and copied out at the Action end.
		 */
		private Vector listActionPara;

		// current action
		private Service currentAction;

		// action internal info
		private String name;

		private String documentation;

		private String body;

		private TypeKind returnType;

		/**
		 * When true, only Header and RuleSet elements are handled, so the rule set and its model
		 * declarations are read without rules, includes, options or actions.
		 */
		private final boolean headerOnly;

		public ContentHandler() {
			// by default, read everything
			this(false);
		}

		public ContentHandler(boolean parseHeaderOnly) {
			this.headerOnly = parseHeaderOnly;
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes atts) throws SAXException {
			// Dispatch is on the qualified name; Header and RuleSet are processed in both modes,
			// while the other kinds are skipped in header-only mode.
			if (name.equals("Include") && !this.headerOnly) {
				handleStart_Include(atts);
			} else if (name.equals("Header")) {
				handleStart_Header(atts);
			} else if (name.equals("Option") && !this.headerOnly) {
				handleStart_Option(atts);
			} else if (name.equals("Rule") && !this.headerOnly) {
				handleStart_Rule(atts);
			} else if (name.equals("RuleSet")) {
				handleStart_RuleSet(atts);
			} else if (name.equals("Action") && !this.headerOnly) {
				handleStart_Action(atts);
			} else if (name.equals("ActionParameter") && !this.headerOnly) {
				handleStart_ActionParameter(atts);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Only Action needs an end handler, because its parameters arrive as child elements
			// and the service can be built only once all of them are collected.
			if (qName.equals("Action")) {
				handleEnd_Action();
			}
		}

		// special protected methods to initialise method params
		protected Vector getListActionPara() {
			if (listActionPara == null) {
				listActionPara = new Vector();
			}

			return listActionPara;
		}

		protected RuleSet getCurrentRuleSet() {
			return (RuleSet) super.getProjectUnit();
		}

		// associated to action
		protected void handleEnd_Action() {
			loadingMessage(Service.kind(), name);

			// The array is sized from the collected parameters; for example, two ActionParameter
			// children give an array of two, in document order.
			Service.Parameter[] actionParameters = new Service.Parameter[getListActionPara()
					.size()];
			System.arraycopy(getListActionPara().toArray(), 0, actionParameters,
					0, actionParameters.length);

			// The service is built through the Java service factory with public visibility, from
			// the fields set at the Action start tag.
			Service currentAction = getCurrentRuleSet().addService(JavaService.FACTORY, name,
					actionParameters, returnType, body, VisibilityKind.PUBLIC);
			currentAction.setDocumentation(documentation);
		}

		protected void handleStart_Action(Attributes atts) {
			this.name = atts.getValue("name");
			this.documentation = XMLRuleSetV1Reader.decode(atts.getValue("documentation"));
			this.returnType = TypeKind.parse("java", atts.getValue("returnType"));
			// The decoded body goes through the version 1 service parser before it is stored.
			this.body = RLParser.parseServiceV1(XMLRuleSetV1Reader.decode(atts.getValue("body")));
			getListActionPara().clear();
		}

		protected void handleStart_ActionParameter(Attributes atts) {
			String name = atts.getValue("name");
			String type = atts.getValue("type");
			// The type name SemNode is replaced by MIAObject before parsing; any other type name
			// is parsed unchanged as a Java type.
			if (type.equals("SemNode")) {
				type = "MIAObject";
			}

			Service.Parameter actionPara = new Service.Parameter(name,
					TypeKind.parse("java", type));
			getListActionPara().add(actionPara);
		}

		protected void handleStart_Header(Attributes atts) {
			String sourceID = atts.getValue("sourceName");
			String targetID = atts.getValue("targetName");

			// The header yields two model declarations: the source as an input and the target as
			// an output, each ID parsed from its shortcut attribute.
			getCurrentRuleSet().addModelDeclaration(sourceID, ModelID.parse(atts.getValue("sourceShortcut")), DirectionKind.IN, null);
			getCurrentRuleSet().addModelDeclaration(targetID, ModelID.parse(atts.getValue("targetShortcut")), DirectionKind.OUT, null);
		}

		protected void handleStart_Include(Attributes atts) {
			String name = atts.getValue("name");

			loadingMessage(RuleSetCall.kind(), name);

			// Each Include becomes a call, by name, on the root rule of the current rule set.
			getCurrentRuleSet().getRootRule().addCall(name);
		}

		protected void handleStart_Option(Attributes atts) {
			String name = atts.getValue("name");
			String value = atts.getValue("value");

			// Only the OnePassOnly option is recognised, and its value is inverted: "true" (any
			// case) turns multiple passes off, while any other or missing value turns them on.
			if (name.equals("OnePassOnly")) {
				getCurrentRuleSet().setMultiplePasses(
						!Boolean.valueOf(value).booleanValue());
			}
		}

		protected void handleStart_Rule(Attributes atts) {
			String name = atts.getValue("name");
			String temp;
			String body;

			loadingMessage(Rule.kind(), name);

			QARule rule = getCurrentRuleSet().getRootRule().addRule(name);
			// The query and action are created before parsing, so the parser can fill them and the
			// failure branch can still set their bodies.
			rule.setQuery(RLQuery.FACTORY.createQuery(rule));
			rule.setAction(RLAction.FACTORY.createAction(rule));

			rule.setDocumentation(XMLRuleSetV1Reader.decode(atts.getValue("documentation")));

			temp = atts.getValue("enabled");
			// A missing enabled attribute leaves the rule enabled; otherwise it is enabled only
			// for "true", ignoring case.
			rule.setEnabled((temp == null) || Boolean.valueOf(temp).booleanValue());

			body = XMLRuleSetV1Reader.decode(atts.getValue("body"));
			try {
				RLParser.parseRuleV1(rule, body);
			} catch (ParseException e) {
				// keep the unparsed body, marked as malformed
				rule.getQuery().getSystemService().setBody("***Malformed body***\n" + body);
				rule.getAction().getSystemService().setBody("***Malformed body***\n" + body);
			}
		}

		protected void handleStart_RuleSet(Attributes atts) {
			String name = atts.getValue("name");

			// Creates the rule set and makes it the current project unit; getCurrentRuleSet casts
			// that unit, so this element has to come before the elements that use it.
			setProjectUnit(getProject().addRuleSet(name));
			getCurrentRuleSet().setDocumentation(
					XMLRuleSetV1Reader.decode(atts.getValue("documentation")));
		}
	}

	class ItemCountHandler extends XMLProjectContentHandler {
		/**
		 * Stays -1 until a RuleSet element is seen, then restarts from 0.
		 */
		private int itemCount = -1;

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes atts) throws SAXException {
			if (name.equals("RuleSet")) {
				itemCount = 0;
			} else if (name.equals("Rule") || name.equals("Action")
					|| name.equals("Include")) {
				// For example, a rule set with three Rule, one Action and two Include elements
				// gives a count of six.
				itemCount++;
			}
		}

		public int getItemCount() {
			return itemCount;
		}
	}

	public int getItemsCount(InputStream file) {
		ItemCountHandler handler = new ItemCountHandler();

		try {
			SAXParser parser = XMLParserFactory.newSAXParser();
			InputStream buffer = new BufferedInputStream(file);
			parser.parse(buffer, handler);
		} catch (Exception e) {
			// ignore, return the count reached so far
		}
		return handler.getItemCount();
	}

	/**
	 * A version 1 rule set is read into a project of its own, whose rule set gives the basic unit.
	 */
	@Override
	public BasicProjectUnit read(InputStream inputStream, Scriptor scriptor, UnitElementType... elements)
			throws IOException {
		// The rule set is read into a new project owned by the scriptor's project manager.
		ProjectUnit unit = read(new Project(scriptor.getProjectManager(), RuleSet.kind()), inputStream);
		try {
			return BasicUnitConverter.convert(unit);
		} finally {
			// The unit is removed after conversion, whether the conversion succeeds or throws.
			unit.remove();
		}
	}

	@Override
	protected Scriptor getScriptor() {
		// Both accessors throw; the scriptor reaches this reader only as a parameter of read.
		throw new UnsupportedOperationException();
	}

	@Override
	protected void setScriptor(Scriptor scriptor) {
		throw new UnsupportedOperationException();
	}
}
