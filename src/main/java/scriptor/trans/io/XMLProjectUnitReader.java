/*
 * Builds scenarios, rule sets and service sets from a project unit's XML with a SAX parser,
 * attaching each parsed element to the project. `getContentHandler` returns a handler whose
 * `startElement` and `endElement` dispatch each known tag to one `handleStart_*` or `handleEnd_*`
 * method of this reader. These methods share state through the `ContentHandler`: the current
 * parent rule, the current service provider, the last created element, the pending service
 * attributes, a stack of model declarations and a mapping index. Start handlers move that state
 * down into a nested element, and end handlers move it back to the enclosing one. Services are
 * assembled in two steps: attributes and parameters are collected first, and the object is created
 * when the `Service` end tag arrives. `getItemsCount` is a separate quick pass that reads only the
 * first element's `count` attribute.
 */
package scriptor.trans.io;

import com.mia.common.Resolvable;
import com.mia.common.io.XMLDefaultHandler;
import com.mia.common.io.XMLParserFactory;
import com.mia.resource.VisibilityKind;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.common.core.internal.utils.StringUtils;
import com.mia.studio.transformation.MiaTransformationPlugin;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import scriptor.trans.Scriptor;
import scriptor.trans.common.DirectionKind;
import scriptor.trans.rules.ModelDeclarationUnit;
import scriptor.trans.rules.ModelDeclarationUnit.InternalModelBasicInfos;
import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RootRule;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleAction;
import scriptor.trans.rules.RuleActionFactory;
import scriptor.trans.rules.RuleQuery;
import scriptor.trans.rules.RuleQueryFactory;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.ScenarioLoadModel;
import scriptor.trans.rules.ScenarioRuleSetCall;
import scriptor.trans.rules.ScenarioWriteModel;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceFactory;
import scriptor.trans.rules.ServiceProvider;
import scriptor.trans.rules.ServiceSet;
import scriptor.trans.rules.ServiceSetImport;
import scriptor.trans.rules.ServiceSetMetaModel;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.Variable;

@SuppressWarnings("unqualified-field-access")
class XMLProjectUnitReader extends AbstractXMLProjectUnitReader implements UnitIOConstants
{

    /**
     * Supplies the supported version limits and the metamodel id conversion used by the start
     * handlers. It must be set through `setScriptor` before parsing, because the rule set,
     * scenario and service set handlers dereference it directly.
     */
    private Scriptor fScriptor = null;
    
    /**
     * Per-parse state passed as `context` to every handler method; the handlers read and change it
     * in document order.
     */
    class ContentHandler extends XMLProjectContentHandler
	{
	    /**
	     * Rule or call that receives nested rules, calls and variables. `RootRule`, `Rule` and
	     * `Call` start tags replace it, and the end of `Rule` or `Call` restores the parent.
	     */
	    private Rule                                                                          fCurrentParentRule;
	    /**
	     * Receiver of `addService` when a `Service` end tag is handled. Set to the rule set,
	     * service set, query or action being read, and reset to the owning rule's rule set when a
	     * query, action, rule or call ends.
	     */
	    private ServiceProvider                                                               fCurrentProvider;
	    /**
	     * Last element returned by a start handler. `handleStart_ModelMapper` reads it to reach a
	     * `ScenarioRuleSetCall` when the parent rule is not a call.
	     */
	    private Resolvable                                                                    fCurrentElement;
	    /**
	     * Parameters of the service being read: cleared at `Service` start, filled by `Parameter`
	     * tags and turned into an array at `Service` end.
	     */
	    private List<Service.Parameter>                                                       fCurrentParameters;
	    /**
	     * Pending service attributes, written by `handleStart_Service` and consumed by
	     * `handleEnd_Service`.
	     */
	    private String                                                                        factoryName;
	    private String                                                                        name;
	    private String                                                                        visibility;
	    private String                                                                        documentation;
	    private TypeKind                                                                      returnType;
	    private String                                                                        body;
	    private boolean                                                                       isEnabled;
	    private String                                                                        fCurrentDirection;
	    /**
	     * Top entry is the model declaration being read. `Model` pushes a root entry, each
	     * `InternalModel` pushes a child that is already listed under its enclosing entry, and
	     * each end tag pops one entry.
	     */
	    private Stack<ModelDeclarationUnit.InternalModelBasicInfos>                           fInternalModelDeclarationStack;
	    private int                                                                           fItemCount;
	    /**
	     * Index of the next context or model mapping slot of the current call, counted per mapping
	     * tag and reset to 0 when the enclosing mapping ends.
	     */
	    private int                                                                           fMappingCount;

	    public Resolvable getCurrentElement()
		{
			return this.fCurrentElement;
		}

	    /**
	     * Creates the list on first use, so callers never get null and can clear or add directly.
	     */
	    public List<Service.Parameter> getCurrentParameters()
		{
			if (this.fCurrentParameters == null)
			{
				this.fCurrentParameters = new ArrayList<Service.Parameter>();
			}
	
			return this.fCurrentParameters;
		}

	    public Rule getCurrentParentRule()
		{
			return this.fCurrentParentRule;
		}

	    public ServiceProvider getCurrentProvider()
		{
			return this.fCurrentProvider;
		}

	    public void setCurrentElement(Resolvable currentElement)
		{
			this.fCurrentElement = currentElement;
		}

	    public void setCurrentParentRule(Rule parentRule)
		{
			this.fCurrentParentRule = parentRule;
		}

	    public void setCurrentProvider(ServiceProvider provider)
		{
			this.fCurrentProvider = provider;
		}

	    /**
	     * @return the factoryName
	     */
	    public String getFactoryName() {
	        return factoryName;
	    }

	    /**
	     * @param factoryName the factoryName to set
	     */
	    public void setFactoryName(String factoryName) {
	        this.factoryName = factoryName;
	    }

	    /**
	     * @return the name
	     */
	    public String getName() {
	        return name;
	    }

	    /**
	     * @param name the name to set
	     */
	    public void setName(String name) {
	        this.name = name;
	    }

	    /**
	     * @return the visibility
	     */
	    public String getVisibility() {
	        return visibility;
	    }

	    /**
	     * @param visibility the visibility to set
	     */
	    public void setVisibility(String visibility) {
	        this.visibility = visibility;
	    }

	    /**
	     * @return the documentation
	     */
	    public String getDocumentation() {
	        return documentation;
	    }

	    /**
	     * @param documentation the documentation to set
	     */
	    public void setDocumentation(String documentation) {
	        this.documentation = documentation;
	    }

	    /**
	     * @return the returnType
	     */
	    public TypeKind getReturnType() {
	        return returnType;
	    }

	    /**
	     * @param returnType the returnType to set
	     */
	    public void setReturnType(TypeKind returnType) {
	        this.returnType = returnType;
	    }

	    /**
	     * @return the body
	     */
	    public String getBody() {
	        return body;
	    }

	    /**
	     * @param body the body to set
	     */
	    public void setBody(String body) {
	        this.body = body;
	    }

	    /**
	     * @return the isEnabled
	     */
	    public boolean isEnabled() {
	        return isEnabled;
	    }

	    /**
	     * @param isEnabled the isEnabled to set
	     */
	    public void setEnabled(boolean isEnabled) {
	        this.isEnabled = isEnabled;
	    }

	    /**
		 * @return the currentDirection
		 */
		public String getCurrentDirection() {
			return this.fCurrentDirection;
		}

		/**
		 * @return the mappingCount
		 */
		public int getMappingCount() {
			return this.fMappingCount;
		}

		/**
		 * @param mappingCount the mappingCount to set
		 */
		public void setMappingCount(int mappingCount) {
			this.fMappingCount = mappingCount;
		}

		/**
		 * @return the itemCount
		 */
		public int getItemCount() {
			return this.fItemCount;
		}

		/**
		 * @param itemCount the itemCount to set
		 */
		public void setItemCount(int itemCount) {
			this.fItemCount = itemCount;
		}

		/**
		 * Needs a matching earlier push: the stack is created only by
		 * `pushInternalModelDeclaration`, and an empty stack cannot be popped.
		 */
		public InternalModelBasicInfos popInternalModelDeclaration() {
			return this.fInternalModelDeclarationStack.pop();
		}

		/**
		 * Lazily creates the stack, so the first `Model` start tag is what makes `peek` and `pop`
		 * usable.
		 */
		public void pushInternalModelDeclaration(InternalModelBasicInfos modelInfos) {
			if(this.fInternalModelDeclarationStack == null) {
				this.fInternalModelDeclarationStack = new Stack<InternalModelBasicInfos>();
			}
			
			this.fInternalModelDeclarationStack.push(modelInfos);
		}
		
		public void setCurrentDirection(String value) {
			this.fCurrentDirection = value;
		}

		/**
		 * Returns the enclosing declaration without removing it, so an internal model can be added
		 * to its list before it is pushed itself.
		 */
		public InternalModelBasicInfos peekInternalModelDeclaration() {
			return this.fInternalModelDeclarationStack.peek();
		}	
	}
    

    /**
     * A new anonymous handler is built on each call, so parse state is never carried over from an
     * earlier parse.
     */
    @Override
	protected XMLProjectContentHandler getContentHandler()
	{
		return new ContentHandler()
		{
			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
			{
				// Tags with no matching element type are skipped entirely, including their
				// attributes.
				UnitElementType eltType = UnitElementType.fromString(qName);
				if (eltType == null)
				{
					return;
				}
	
				switch (eltType)	// Extract start tag
				{
					// Unit-level, option, model, service and parameter tags clear the current
					// element, so a later model mapping cannot attach to a `ScenarioRuleSetCall`
					// read earlier.
					case Scenario:
						this.setCurrentElement(null);
						handleStart_Scenario(atts, this);
						break;
					case RuleSet:
						this.setCurrentElement(null);
						handleStart_RuleSet(atts, this);
						break;
					case ServiceSet:
						this.setCurrentElement(null);
						handleStart_ServiceSet(atts, this);
						break;
					case Option:
						this.setCurrentElement(null);
						handleStart_Option(atts, this);
						break;
					case Model:
						this.setCurrentElement(null);
						handleStart_ModelDeclaration(atts, this);
						break;
					case RootRule:
						this.setCurrentElement(handleStart_RootRule(atts, this));
						break;
					case Rule:
						this.setCurrentElement(handleStart_Rule(atts, this));
						break;
					case Query:
						this.setCurrentElement(handleStart_RuleQuery(atts, this));
						break;
					case Action:
						this.setCurrentElement(handleStart_RuleAction(atts, this));
						break;
					// Variable, mapping, load, write and cache tags leave the current element
					// unchanged, so model mappings nested under a scenario call still find that
					// call.
					case Variable:
						handleStart_Variable(atts, this);
						break;
					case Service:
						this.setCurrentElement(null);
						handleStart_Service(atts, this);
						break;
					case Parameter:
						this.setCurrentElement(null);
						handleStart_ServiceParameter(atts, this);
						break;
					case Call:
						this.setCurrentElement(handleStart_Call(atts, this));
						break;
					case ScenarioRuleSetCall:
						this.setCurrentElement(handleStart_ScenarioRuleSetCall(atts, this));
						break;
					case ContextMap:
						handleStart_ContextMapper(atts, this);
						break;
					case ModelMap:
						handleStart_ModelMapper(atts, this);
						break;
					case Import:
						this.setCurrentElement(handleStart_Import(atts, this));
						break;
					case MetaModel:
						this.setCurrentElement(handleStart_MetaModel(atts, this));
						break;
					case LoadModel:
						handleStart_ScenarioLoadModel(atts, this);
						break;
					case WriteModel:
						handleStart_ScenarioWriteModel(atts, this);
						break;
					case InternalModel:
						this.setCurrentElement(null);
						handleStart_InternalModelDeclaration(atts, this);
						break;
					case Metamodels_imports_cache:
						handleStart_MetamodelsImportsCache(atts, this);
					    break;
					case Metamodel_import:
						handleStart_MetamodelImport(atts, this);
					    break;
					default:
						break;
				}
			}
	
			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException
			{
				UnitElementType eltType = null;
				
				// Any failure to map the tag name is logged as a warning and then handled like an
				// unknown tag.
				try {
					eltType = UnitElementType.fromString(qName);
				} catch(Exception ex) {
					MiaStudioLogger.logWarning(ex, MiaTransformationPlugin.getDefault());
				}
				
				if (eltType == null)
				{
					return;
				}
	
				// Only tags that have to restore state or finish an object are handled here; for
				// example, `RootRule` and the unit tags have no end step.
				switch (eltType)	// Extract end tag
				{
					case Model:
						handleEnd_ModelDeclaration(this);
						break;
					case Rule:
						handleEnd_Rule(this);
						break;
					case Query:
						handleEnd_RuleQuery(this);
						break;
					case Action:
						handleEnd_RuleAction(this);
						break;
					case Service:
						// The finished service becomes the current element, because the service
						// only exists from this point on.
						this.setCurrentElement(handleEnd_Service(this));
						break;
					case Call:
						handleEnd_Call(this);
						break;
					case ContextMapping:
						handleEnd_ContextMapping(this);
						break;
					case ModelMapping:
						handleEnd_ModelMapping(this);
						break;
					case InternalModel:
						handleEnd_InternalModelDeclaration(this);
						break;
					default:
						break;
				}
			}
		};
	}

    /**
     * Returns the `count` attribute of the document's first element when that element is a
     * scenario, rule set or service set; otherwise it returns -1. For example, `<RuleSet
     * count="12">` gives 12, while a first element without `count` gives -1.
     */
    public int getItemsCount(InputStream inputStream) 
    {
		int itemCount = -1;
		// One-slot holder, so the anonymous handler can hand back a value to this method.
		final Integer[] result = new Integer[1];
		
		try {
			
			SAXParser parser = XMLParserFactory.newSAXParser();
			parser.parse(inputStream, new XMLDefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
				{
					// Once a count has been stored, later calls return at once.
					if(result[0] != null) {
						return; 
					}
					
					UnitElementType eltType = UnitElementType.fromString(qName);
					if (eltType != null)
					{
						switch (eltType)	// Extract start tag
						{
							case Scenario:
							case RuleSet:	
							case ServiceSet:
							{
								String number = atts.getValue("count");
								if(number != null) {
									result[0] = Integer.valueOf(number);
								}
								break;
							}
						}
					}
					
					// Only the first element is needed: abort the parsing here
					throw new SAXException(new HeaderParsedException());
				}
			});
		}
		catch(Exception e) {
			// Reached by the deliberate abort as well as by real parse errors; a count stored
			// before the abort is still returned.
			if(result[0] != null) {
				itemCount = result[0].intValue();
			}
		}
		finally {
			if(result[0] != null) {
				itemCount = result[0].intValue();
			}
		}
		
		return itemCount;
	}
    
    /**
     * These casts rely on the unit set by the matching start handler. A tag that appears inside
     * the wrong kind of unit fails with `ClassCastException`.
     */
    protected ModelDeclarationUnit getModelDeclarationUnit(ContentHandler context)
	{
		return (ModelDeclarationUnit) context.getProjectUnit();
	}

    protected RuleSet getRuleSet(ContentHandler context)
    {
        return (RuleSet) context.getProjectUnit();
    }

    protected Scenario getScenario(ContentHandler context)
    {
        return (Scenario) context.getProjectUnit();
    }

    protected ServiceSet getServiceSet(ContentHandler context)
    {
        return (ServiceSet) context.getProjectUnit();
    }

    /**
     * Produces, for instance, `Unknown kind of X : "foo"` for a kind X and the factory name "foo".
     */
    private static String getUnknowFactoryMessage(String kind, String factory)
    {
        return MessageFormat.format("Unknown kind of {0} : \"{1}\"", kind, factory);
    }

    /**
     * Moves back out of a call: the parent rule becomes the call's parent, and the provider
     * becomes that rule's rule set.
     */
    protected void handleEnd_Call(ContentHandler context)
    {
        RuleSetCall call;

        call = (RuleSetCall) context.getCurrentParentRule();
        context.setCurrentParentRule(call.getParentRule());
        context.setCurrentProvider(call.getParentRule().getRuleSet());
    }

    /**
     * Resets the index, so the next call's mappings start again at slot 0.
     */
    protected void handleEnd_ContextMapping(ContentHandler context)
    {
        context.setMappingCount(0);
	}
    
    protected void handleEnd_ModelMapping(ContentHandler context)
    {
        context.setMappingCount(0);
    }

    /**
     * Pops the root entry and registers it with its nested internal models. Direction is kept in a
     * single field, so the value used is the one read at this model's start.
     */
    protected void handleEnd_ModelDeclaration(ContentHandler context)
	{
    	InternalModelBasicInfos modelDeclarationInfos = context.popInternalModelDeclaration();
        this.getModelDeclarationUnit(context).addModelDeclaration(
        		modelDeclarationInfos.metaModelID, 
        		modelDeclarationInfos.modelID, 
        		DirectionKind.parse(context.getCurrentDirection()),
        		modelDeclarationInfos.internalModelsInfos);
	}

    /**
     * Pops only; the entry was already attached to its parent's list at start.
     */
    protected void handleEnd_InternalModelDeclaration(ContentHandler context) 
    {
    	context.popInternalModelDeclaration();
	}
    
    /**
     * Mirrors `handleStart_Rule`, restoring the parent rule and the provider of the enclosing
     * level.
     */
    protected void handleEnd_Rule(ContentHandler context)
    {
        QARule rule = (QARule) context.getCurrentParentRule();
        context.setCurrentParentRule(rule.getParentRule());
        context.setCurrentProvider(rule.getParentRule().getRuleSet());
    }

    protected void handleEnd_RuleAction(ContentHandler context)
    {
        // An action does not change the parent rule, so that rule is still the one owning the
        // action.
        context.setCurrentProvider(context.getCurrentParentRule().getRuleSet());
    }

    protected void handleEnd_RuleQuery(ContentHandler context)
	{
		context.setCurrentProvider(context.getCurrentParentRule().getRuleSet());
	}

    protected Service handleEnd_Service(ContentHandler context)
	{
		// Copies the collected parameters into an array sized from the list, keeping document
		// order.
		Service.Parameter[] parameters = new Service.Parameter[context.getCurrentParameters().size()];
		context.getCurrentParameters().toArray(parameters);
		ServiceFactory factory = ServiceFactory.getFactory(context.getFactoryName());
		// An unknown `kind` aborts the whole parse with an unchecked exception.
		if (factory == null)
		{
			throw new RuntimeException(XMLProjectUnitReader.getUnknowFactoryMessage(Service.kind(), context.getFactoryName()));
		}

		Service service = context.getCurrentProvider().addService(
                factory,
				context.getName(),
				parameters,
				context.getReturnType(),
                context.getBody(),
                VisibilityKind.parse(context.getVisibility()));
		// Reads the field directly; the value defaults to true when the attribute is missing.
		service.setEnabled(context.isEnabled);
		
		if (context.getDocumentation() != null) {
		    service.setDocumentation(context.getDocumentation());
		}
		
		return service;
	}

    /**
     * Adds a named call under the current parent rule and makes it the parent, so nested mappings
     * and its end tag can find it.
     */
    protected RuleSetCall handleStart_Call(Attributes atts, ContentHandler context)
    {
        context.loadingMessage(RuleSetCall.kind(), atts.getValue("name"));
        
        RuleSetCall call = context.getCurrentParentRule().addCall(atts.getValue("name"));
        
        String      documentation = atts.getValue("documentation");
        
        if (documentation != null) {
            call.setDocumentation(this.decode(documentation));
        }
        
        String      enabled = atts.getValue("enabled");
        
		// A missing attribute means enabled. Otherwise only "true", in any letter case, enables
		// it, so "yes" disables.
		call.setEnabled(enabled == null ? true : Boolean.valueOf(enabled));
		
        context.setCurrentParentRule(call);

        return call;
    }

    /**
     * Stores a mapped variable name at the current slot of the call's context mapping. An empty
     * name still advances the index: names "a", "", "b" fill slots 0 and 2 and leave slot 1
     * untouched.
     */
    protected void handleStart_ContextMapper(Attributes atts, ContentHandler context)
	{
        String name = atts.getValue("name");
        
        if (!StringUtils.isEmpty(name)) {
            RuleSetCall call = (RuleSetCall) context.getCurrentParentRule();
            call.getContextMapping().setVariableName(context.getMappingCount(),name);
        }
        
		context.setMappingCount(context.getMappingCount()+1);
	}

    /**
     * Adds a named import to the current unit. If no unit has been set yet, nothing is added and
     * null is returned.
     */
    protected ServiceSetImport handleStart_Import(Attributes atts, ContentHandler context)
    {
        String   name = atts.getValue("name");
        
        context.loadingMessage(ServiceSetImport.kind(), name);
        
        ServiceSetImport _import = null;
        
        if (context.getProjectUnit() != null) {
            _import = ((ServiceProvider)context.getProjectUnit()).addImport(name);
            
            String   documentation = atts.getValue("documentation");
            
            if (documentation != null) {
                _import.setDocumentation(this.decode(documentation));
            }   
        }
        
        return _import;
    }
    
    protected void handleStart_MetamodelsImportsCache(Attributes atts, ContentHandler context) {
    	
    }
    
    protected void handleStart_MetamodelImport(Attributes atts, ContentHandler context) {
    	
    }
    
    /**
     * Converts the metamodel id before adding it, so the service set stores the converted id.
     */
    protected ServiceSetMetaModel handleStart_MetaModel(Attributes atts, ContentHandler context)
    {
    	String metamodelId = atts.getValue("name");
    	metamodelId = UnitIOHelper.convertOldMetamodelIds(this.getScriptor(), metamodelId);
        ServiceSetMetaModel metaModel = this.getServiceSet(context).addMetaModel(metamodelId);
        return metaModel;
    }

    /**
     * Saves direction in the context for the end handler and pushes the root entry, whose empty
     * list collects the nested internal models.
     */
    protected void handleStart_ModelDeclaration(Attributes atts, ContentHandler context)
	{
        String currentMetaModelID = atts.getValue("metamodel");
        String currentModelID = atts.getValue("modelID");
        context.setCurrentDirection(atts.getValue("direction"));
        
        currentMetaModelID = UnitIOHelper.convertOldMetamodelIds(this.getScriptor(), currentMetaModelID);
        
        InternalModelBasicInfos modelInfos = new InternalModelBasicInfos(
        		currentMetaModelID, 
        		ModelID.parse(currentModelID), 
        		new ArrayList<InternalModelBasicInfos>());
        
        context.pushInternalModelDeclaration(modelInfos);
	}

    /**
     * Adds the new entry to the enclosing declaration first and then pushes it. For example, Model
     * M containing InternalModel A, which contains B, leaves B in A's list and A in M's list.
     */
    protected void handleStart_InternalModelDeclaration(Attributes atts, ContentHandler context) 
    {
        String currentMetaModelID = atts.getValue("metamodel");
        String currentModelID = atts.getValue("modelID");
        
        InternalModelBasicInfos internalModelInfos = new InternalModelBasicInfos(
        		currentMetaModelID, 
        		ModelID.parse(currentModelID), 
        		new ArrayList<ModelDeclarationUnit.InternalModelBasicInfos>());
        
        InternalModelBasicInfos currentModelBasicInfos = context.peekInternalModelDeclaration();
        currentModelBasicInfos.internalModelsInfos.add(internalModelInfos);
        context.pushInternalModelDeclaration(internalModelInfos);
	}
    
    /**
     * Sets the model id at the current slot: on the parent rule when it is a `RuleSetCall`,
     * otherwise on a `ScenarioRuleSetCall` held as the current element. An empty `modelID` still
     * advances the index.
     */
    protected void handleStart_ModelMapper(Attributes atts, ContentHandler context)
	{
        String modelID = atts.getValue("modelID");
        
        if (!StringUtils.isEmpty(modelID))
        {
        	if(context.getCurrentParentRule() instanceof RuleSetCall) {
        		RuleSetCall call = (RuleSetCall) context.getCurrentParentRule();
        		call.getModelMapping().setModelID(context.getMappingCount(), ModelID.parse(modelID));
        	}
        	else if(context.getCurrentElement() instanceof ScenarioRuleSetCall) {
        		ScenarioRuleSetCall call = (ScenarioRuleSetCall) context.getCurrentElement(); 
        		call.getModelMapping().setModelID(context.getMappingCount(), ModelID.parse(modelID));
        	}
        }
        
		context.setMappingCount(context.getMappingCount()+1);
	}
    
    /**
     * Only the `multiplePasses` option is recognised; any other name is ignored.
     */
    protected void handleStart_Option(Attributes atts, ContentHandler context)
	{
        String name = atts.getValue("name");
        String value = atts.getValue("value");
        if (name.equals("multiplePasses"))
        {
        	this.getRuleSet(context).setMultiplePasses(Boolean.valueOf(value));
        }
	}

    /**
     * The rule set's root rule becomes the parent for top-level rules. Since `RootRule` has no end
     * step, it stays the parent afterwards.
     */
    protected RootRule handleStart_RootRule(Attributes atts, ContentHandler context)
	{
		RootRule root = this.getRuleSet(context).getRootRule();
		
		context.setCurrentParentRule(root);
		
		return root;
	}

    /**
     * Adds the rule under the current parent and makes it the new parent, so its query, action,
     * variables, sub-rules and calls attach to it.
     */
    protected QARule handleStart_Rule(Attributes atts, ContentHandler context)
	{
        String name = atts.getValue("name");
        
        context.loadingMessage(Rule.kind(), name);
        
        QARule rule = context.getCurrentParentRule().addRule(name);
        String      documentation = atts.getValue("documentation");
        
        if (documentation != null) {
            rule.setDocumentation(this.decode(documentation));
        }
        
        String      enabled = atts.getValue("enabled");
        
        rule.setEnabled(enabled == null ? true : Boolean.valueOf(enabled));
        
		context.setCurrentParentRule(rule);
		
		return rule;
	}

    /**
     * Creates the action from the factory named by `kind`, binds it to the current rule and makes
     * it the provider, so services read inside it are added to the action.
     */
    protected RuleAction handleStart_RuleAction(Attributes atts, ContentHandler context)
    {
        String   kind = atts.getValue("kind");
        RuleActionFactory factory;

        factory = RuleActionFactory.getFactory(kind);
        if (factory == null)
        {
            throw new RuntimeException(XMLProjectUnitReader.getUnknowFactoryMessage(RuleAction.kind(), kind));
        }

        QARule rule = (QARule) context.getCurrentParentRule();
        RuleAction action = factory.createAction(rule);
        rule.setAction(action);

        context.setCurrentProvider(action);
        
        return action;
    }

    /**
     * Works the same way as `handleStart_RuleAction`, but for the rule's query.
     */
    protected RuleQuery handleStart_RuleQuery(Attributes atts, ContentHandler context)
	{
		String kind = atts.getValue("kind");
		RuleQueryFactory factory;

		factory = RuleQueryFactory.getFactory(kind);
		if (factory == null)
		{
			throw new RuntimeException(XMLProjectUnitReader.getUnknowFactoryMessage(RuleQuery.kind(), kind));
		}

		QARule rule = (QARule) context.getCurrentParentRule();
		RuleQuery query = factory.createQuery(rule);
		rule.setQuery(query);

		context.setCurrentProvider(query);
		
		return query;
	}

    /**
     * Checks the version against the supported maximum before anything is added. The new rule set
     * then becomes both the project unit and the service provider.
     */
    protected RuleSet handleStart_RuleSet(Attributes atts, ContentHandler context)
    {
    	int maxVersion = this.fScriptor.getProperties().getSupportedRulesetVersion();
        UnitIOHelper.checkVersion(this.getScriptor(), atts, "Ruleset", maxVersion);
        
        RuleSet ruleSet  = context.getProject().addRuleSet(atts.getValue("name"));
		
		context.setProjectUnit(ruleSet);
		
        String      documentation = atts.getValue("documentation");
        
        if (documentation != null) {
            ruleSet.setDocumentation(this.decode(documentation));
        }
        
        context.setCurrentProvider(ruleSet);
        
        return ruleSet;
    }

    /**
     * Sets the scenario as the project unit only; the current provider is left unchanged.
     */
    protected Scenario handleStart_Scenario(Attributes atts, ContentHandler context)
    {
    	
    	int maxVersion = this.fScriptor.getProperties().getSupportedScenarioVersion();
        UnitIOHelper.checkVersion(this.getScriptor(), atts, "Scenario", maxVersion);
		
		Scenario  scenario = context.getProject().addScenario(atts.getValue("name"));
		
		context.setProjectUnit(scenario);
		
        String      documentation = atts.getValue("documentation");
        
        if (documentation != null) {
            scenario.setDocumentation(this.decode(documentation));
        }
        
		return scenario;
    }

    protected ScenarioLoadModel handleStart_ScenarioLoadModel(Attributes atts, ContentHandler context)
    {
        String modelID = atts.getValue("modelID");
        
        context.loadingMessage(ScenarioLoadModel.kind(), modelID);
        
        ScenarioLoadModel     element = this.getScenario(context).addLoadModel(ModelID.parse(modelID));

        return element;
    }

    protected ScenarioRuleSetCall handleStart_ScenarioRuleSetCall(Attributes atts, ContentHandler context)
    {
        String  name = atts.getValue("name");
        
        context.loadingMessage(ScenarioRuleSetCall.kind(), name);
        
		ScenarioRuleSetCall     call = this.getScenario(context).addCall(name);

        return call;
    }

    protected ScenarioWriteModel handleStart_ScenarioWriteModel(Attributes atts, ContentHandler context)
    {
        String modelID = atts.getValue("modelID");
        
        context.loadingMessage(ScenarioWriteModel.kind(), modelID);
        
        ScenarioWriteModel     element = this.getScenario(context).addWriteModel(ModelID.parse(modelID));

        return element;
    }

    /**
     * Stores the service's attributes until its end tag. Documentation and body are explicitly
     * reset to null when absent, so values from an earlier service never carry over.
     */
    protected void handleStart_Service(Attributes atts, ContentHandler context)
	{
        context.setName(atts.getValue("name"));
        context.setFactoryName(atts.getValue("kind"));
        context.setVisibility(atts.getValue("visibility"));
        
        String returnTypeKind = atts.getValue("returnTypeKind");
        String returnTypeName = atts.getValue("returnTypeName");
        
        returnTypeName = UnitIOHelper.convertOldMetamodelIds(this.getScriptor(), returnTypeKind, returnTypeName);
        context.setReturnType(TypeKind.parse(returnTypeKind, returnTypeName));
        
        VisibilityKind visibilityKind = VisibilityKind.parse(context.getVisibility());
        // Services with system visibility are not announced through a loading message.
        if(visibilityKind != null && visibilityKind.equals(VisibilityKind.SYSTEM)) {
        	// system services are loaded silently
        }
        else {
            context.loadingMessage(Service.kind(), context.getName());
        }
        
        String enabled = atts.getValue("enabled");
        context.setEnabled(enabled == null ? true : Boolean.valueOf(enabled));
        
        String doc = atts.getValue("documentation");
        if (doc != null)
        {
            context.setDocumentation(decode(doc));
        }
        else
        {
            context.setDocumentation(null);
        }
        String body = atts.getValue("body");
        if (body != null)
        {
            context.setBody(decode(body));
        }
        else
        {
            context.setBody(null);
        }
        
		// Empties the parameter list so this service's `Parameter` tags start from an empty list.
		context.getCurrentParameters().clear();
	}

    /**
     * Converts the type name, builds the parameter and appends it to the pending list read at
     * `Service` end.
     */
    protected Service.Parameter handleStart_ServiceParameter(Attributes atts, ContentHandler context)
	{
        String name = atts.getValue("name");
        String typeKind = atts.getValue("typeKind");
        String typeName = atts.getValue("typeName");
        
        typeName = UnitIOHelper.convertOldMetamodelIds(this.getScriptor(), typeKind, typeName);
        
        Service.Parameter parameter = new Service.Parameter(name, TypeKind.parse(typeKind, typeName));
		context.getCurrentParameters().add(parameter);
		
		return parameter;
	}

    /**
     * Same steps as `handleStart_RuleSet`, with the service set version limit.
     */
    protected ServiceSet handleStart_ServiceSet(Attributes atts, ContentHandler context)
    {
    	int maxVersion = this.fScriptor.getProperties().getSupportedServicesetVersion();
        UnitIOHelper.checkVersion(this.getScriptor(), atts, "ServiceSet", maxVersion);
        ServiceSet serviceSet = context.getProject().addServiceSet(atts.getValue("name"));
        
		context.setProjectUnit(serviceSet);
		
        String      documentation = atts.getValue("documentation");
        
        if (documentation != null) {
            serviceSet.setDocumentation(this.decode(documentation));
        }
        
        context.setCurrentProvider(serviceSet);
        
        return serviceSet;
    }

    /**
     * Adds the variable to the context of the current parent rule. Unlike service parameters, its
     * type name is used without conversion.
     */
    protected Variable handleStart_Variable(Attributes atts, ContentHandler context)
	{
        String name = atts.getValue("name");
        String visibility = atts.getValue("visibility");
        String typeKind = atts.getValue("kind");
        String typeName = atts.getValue("typeName");
        
        Variable variable = context.getCurrentParentRule().getContext().addVariable(name, VisibilityKind.parse(visibility), TypeKind.parse(typeKind, typeName));
		
		return variable;
	}

    /*
     * (non-Javadoc)
     * @see scriptor.trans.io.AbstractXMLProjectUnitReader#getScriptor()
     */
    @Override
    public Scriptor getScriptor() {
        return this.fScriptor;
    }

    /*
     * (non-Javadoc)
     * @see scriptor.trans.io.AbstractXMLProjectUnitReader#setScriptor(scriptor.trans.Scriptor)
     */
    @Override
    public void setScriptor(Scriptor scriptor) {
        this.fScriptor = scriptor;
    }

}
