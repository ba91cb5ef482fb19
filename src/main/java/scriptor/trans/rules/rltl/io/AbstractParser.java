/*
 * Shared state and factory methods behind the generated RLTL grammar parser. Grammar actions call
 * the new* methods to build operators, variables, service calls, services and rules, and most
 * operator factories stamp the current token line through createOperator. Variables and
 * type-operator tokens are recorded in a current OperatorSet; creating a RuleOperatorSet points
 * that current set at its query side, and registering the implies token switches it to the action
 * side, so what is parsed before and after the implication is kept apart. The rule set is created
 * lazily in the project on first need, and clear resets per-parse state between runs. Loading
 * messages poll the console so a requested abort ends parsing with AbortedException.
 */
package scriptor.trans.rules.rltl.io;

import com.mia.core.console.Console;
import com.mia.core.console.Monitorable;
import com.mia.core.util.AbortedException;
import com.mia.resource.VisibilityKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import scriptor.trans.common.DirectionKind;
import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.java.JavaService;
import scriptor.trans.rules.rltl.Constant;
import scriptor.trans.rules.rltl.DeclareOperator;
import scriptor.trans.rules.rltl.DefaultLinkOperator;
import scriptor.trans.rules.rltl.EqualOperator;
import scriptor.trans.rules.rltl.InvokeOperand;
import scriptor.trans.rules.rltl.InvokeOperator;
import scriptor.trans.rules.rltl.LinkOperator;
import scriptor.trans.rules.rltl.Operand;
import scriptor.trans.rules.rltl.Operator;
import scriptor.trans.rules.rltl.RLAction;
import scriptor.trans.rules.rltl.RLQuery;
import scriptor.trans.rules.rltl.RLVariable;
import scriptor.trans.rules.rltl.ReturnOperator;
import scriptor.trans.rules.rltl.ServiceCall;
import scriptor.trans.rules.rltl.TransLinkOperator;
import scriptor.trans.rules.rltl.TypeOperator;

/**
 * Base of the RLTL concrete grammar parser.
 */
abstract class AbstractParser implements Monitorable {
	/**
	 * An OperatorSet is a set of Operators and RLVariable
	 */
	public class OperatorSet {
		/**
		 * Default constructor
		 */
		public OperatorSet() {
		}

		/**
		 * The three collections are created on first access by their getters, so callers never see
		 * null.
		 */
		private List operators;

		/**
		 * Keyed by Token; registering the same key again replaces the earlier operator.
		 */
		private Map typeTokens;

		private List variables;

		/**
		 * @return Returns the operators.
		 */
		public List getOperators() {
			if ( operators == null )
				operators = new ArrayList();
			return operators;
		}

		/**
		 * @return Returns the typeTokens.
		 */
		public Map getTypeTokens() {
			if ( typeTokens == null )
				typeTokens = new HashMap();
			return typeTokens;
		}

		/**
		 * @return List
		 */
		public List getVariables() {
			if ( variables == null ) {
				variables = new ArrayList();
			}
			return variables;
		}

		/**
		 * @param operator
		 */
		public void add( Operator operator ) {
			getOperators().add( operator );
		}

		/**
		 * @param variable
		 */
		public void add( RLVariable variable ) {
			getVariables().add( variable );
		}

		/**
		 * @param token
		 * @param operator
		 */
		public void registerTypeOperator( Token token, Operator operator ) {
			getTypeTokens().put( token, operator );
		}

	}

	/**
	 * A RuleOperatorSet is a couple of query and action OperatorSet
	 */
	public class RuleOperatorSet {

		private OperatorSet querySet;

		private OperatorSet actionSet;

		private Token impliesToken;

		/**
		 * Constructor : set the current OperatorSet to query
		 */
		public RuleOperatorSet() {
			// Must happen before the rule's query is parsed: from here on newVariable and
			// type-token registration write into this rule's query set.
			setOperatorSet( getQuerySet() );
		}

		/**
		 * @return OperatorSet
		 */
		public OperatorSet getQuerySet() {
			if ( querySet == null )
				querySet = new OperatorSet();
			return querySet;
		}

		/**
		 * @return OperatorSet
		 */
		public OperatorSet getActionSet() {
			if ( actionSet == null )
				actionSet = new OperatorSet();
			return actionSet;
		}

		/**
		 * @return Returns the impliesToken.
		 */
		public Token getImpliesToken() {
			return impliesToken;
		}

		public void setImpliesToken( Token impliesToken ) {
			this.impliesToken = impliesToken;
			// From the implies token on, the current set is the action set, so later variables and
			// type tokens belong to the action side.
			setOperatorSet( getActionSet() );
		}
	}

	// -----------------------------------------------------------------
	private Console console;

	/**
	 * Sticky: once an abort is read it stays true and every later check throws without reading the
	 * console again.
	 */
	private boolean isAborted;

	private Project project;

	private OperatorSet operatorSet;

	private RuleOperatorSet ruleOperatorSet;

	private RuleSet ruleSet;

	private String sourceSem;

	private String targetSem;

	/**
	 * Counter for generated rule names; clear does not reset it, so numbering continues across
	 * parses with the same parser.
	 */
	private int nbRules = 0;

	/**
	 * Local variables by name, so repeated uses of one name within a parse yield the same
	 * RLVariable object; emptied by clear.
	 */
	private Map variables = new HashMap();

	/**
	 * Clear this parser.
	 */
	public void clear() {
		// console, isAborted, nbRules and the two model names survive clear.
		variables.clear();
		operatorSet = null;
		project = null;
		ruleOperatorSet = null;
		ruleSet = null;
	}

	/**
	 * @return RuleSet
	 */
	protected final RuleSet basicGetRuleSet() {
		return ruleSet;
	}

	/**
	 * Throws an AbortedException once an abort has been requested on the console.
	 */
	private final void ensureNotAborted() throws AbortedException {
		if ( ! isAborted ) {
			isAborted = getConsole().read() == Console.ABORT_REQUEST;
		}
		if ( isAborted )
			throw new AbortedException();
	}

	/**
	 * @return Console
	 */
	public Console getConsole() {
		// Falls back to Console.NULL_CONSOLE when none was set, so messages and abort checks need
		// no null test.
		if ( console == null )
			console = Console.NULL_CONSOLE;
		return console;
	}

	/**
	 * @return OperatorSet
	 */
	protected OperatorSet getOperatorSet() {
		if ( operatorSet == null ) {
			operatorSet = new OperatorSet();
		}
		return operatorSet;
	}

	/**
	 * @return Project
	 */
	protected Project getProject() {
		return project;
	}

	/**
	 * Returns the inner ruleSet
	 * 
	 * @return RuleSet
	 */
	protected final RuleSet getRuleSet() {
		if ( ruleSet == null ) {
			// Probes names kind()+1, kind()+2, ... until addRuleSet accepts one; a taken name
			// raises IllegalArgumentException and the next number is tried, so with 1 and 2 taken
			// the set gets suffix 3. setProject must have been called first.
			int nb = 1;
			while ( ruleSet == null ) {
				try {
					ruleSet = getProject().addRuleSet(
							RuleSet.kind() + nb );
				} catch ( IllegalArgumentException e ) {
					nb++;
				}
			}
		}
		return ruleSet;
	}

	/**
	 * @return String
	 */
	protected String getSourceSem() {
		return sourceSem;
	}

	/**
	 * @return String
	 */
	protected String getTargetSem() {
		return targetSem;
	}

	/**
	 * @param kind
	 * @param name
	 */
	private void loadingMessage( String kind, String name ) {
		// The abort check comes before the message; in newRule the rule is already added when it
		// throws, in newRuleSetCall and newService nothing is added yet.
		ensureNotAborted();
		getConsole().submitRequest("Loading "+kind+" "+name+"...");
	}

	/**
	 * @return int
	 */
	protected abstract int getCurrentLineNumber();

	/**
	 * Initialize new created operator
	 */
	Operator createOperator( Operator operator ) {
		// Records the line of the current token on the operator; newTypeOperator and
		// newNotOperator do not pass through here.
		operator.setLineNumber(getCurrentLineNumber());
		return operator;
	}

	/**
	 * @param variableNames
	 * @return Operator
	 */
	Operator newDeclareOperator( List variableNames ) {
		List variables = new ArrayList();
		for ( Iterator i = variableNames.iterator(); i.hasNext(); ) {
			// Declared names always become new LOCAL variables, bypassing the shared by-name map
			// used by newVariable.
			variables.add(new RLVariable(RLVariable.StorageKind.LOCAL, (String)i.next()));
		}
		return createOperator( new DeclareOperator( variables ) );
	}

	/**
	 * @param start
	 * @param end
	 * @return Operator
	 */
	final Operator newEqualOperator( Operand start, Operand end ) {
		return createOperator( new EqualOperator( start, end ) );
	}

	/**
	 * @param call
	 * @return InvokeOperand
	 */
	final InvokeOperand newInvokeOperand( ServiceCall call ) {
		return new InvokeOperand( call );
	}

	/**
	 * @param actionCall
	 * @return Operator
	 */
	final Operator newInvokeOperator( ServiceCall actionCall ) {
		return createOperator( new InvokeOperator( actionCall ) );
	}

	/**
	 * @param linkName
	 * @param start
	 * @param end
	 * @return Operator
	 */
	final Operator newLinkOperator( String linkName, Operand start, Operand end, Operand defaultValue ) {
		//_ for Trans Link
		if ( linkName.startsWith( "_" ) ) {
			// A leading underscore marks a trans link and is stripped, so "_owner" becomes a
			// TransLinkOperator named "owner"; a default value is not passed on in this case.
			return createOperator( new TransLinkOperator( linkName
					.substring( 1 ), start, end ) );
		} else if (defaultValue != null){
			return createOperator( new DefaultLinkOperator(linkName, start, end, defaultValue));
		} else {
			return createOperator( new LinkOperator( linkName, start, end ) );
		}
	}

	/**
	 * @return operand
	 */
	final Constant newNone() {
		return Constant.NONE;
	}

	/**
	 * @param operator
	 * @return Operator
	 */
	final Operator newNotOperator( Operator operator ) {
		// Negates the given operator in place and returns the same instance.
		operator.setIsNotOperator( true );
		return operator;
	}

	/**
	 * @param name
	 * @param type
	 * @param parameters
	 * @throws ParseException
	 */
	final void newParameter( String name, String type, List parameters ) throws ParseException{
		try{
			parameters.add(new Service.Parameter(name, new TypeKind.JavaType(type)));	
		} catch (Exception e){
			// Any failure building the parameter or its Java type is rewrapped as a ParseException
			// carrying only the message.
			throw new ParseException(e.getMessage());
		}
	}

	/**
	 * @param value
	 * @return Operator
	 */
	Operator newReturnOperator( Operand value ) {
		return createOperator( new ReturnOperator( value ) );
	}

	final QARule newRule( RuleOperatorSet set ) {
		// The counter is pre-incremented, so the first rule of a parser gets suffix 1.
		QARule rule = getRuleSet().getRootRule().addRule(
		// concatenate the 2 string by using their 'toString()' methods
				Rule.kind() + ++nbRules);
		loadingMessage( Rule.kind(), rule.getName() );
		rule.setQuery( RLQuery.FACTORY.createQuery( rule ) );
		rule.setAction( RLAction.FACTORY.createAction( rule ) );
		// Query and action containers are set before parseRuleV0 fills them from the collected
		// operator sets.
		RLParser.parseRuleV0( rule, set );
		return rule;
	}

	/**
	 * @param ruleSetName
	 */
	final void newRuleSetCall( String ruleSetName ) {
		loadingMessage( RuleSetCall.kind(), ruleSetName );
		getRuleSet().getRootRule().addCall( ruleSetName );
	}

	final Service newService( String actionName, List parameters, String returnType,
			String actionCode ) throws ParseException {
		// concrete grammar
		int start = actionCode.indexOf( '{' );
		if ( start < 0 ) {
			throw new ParseException( "Malformed " + Service.kind() + " \""
					+ actionName + "\" with " + parameters
					+ " parameter(s) : missing \"{\" statement");
		}
		int end = actionCode.lastIndexOf( '}' );
		if ( end < 0 ) {
			throw new ParseException( "Malformed " + Service.kind() + " \""
					+ actionName + "\" with " + parameters
					+ " parameter(s) : missing \"}\" statement");
		}
		//abstract grammar
		actionCode = actionCode.substring( start + 1, end ).trim();
		// The trimmed body is converted by parseServiceV1 before it is stored.
		actionCode = RLParser.parseServiceV1( actionCode );
		
		try {
			loadingMessage(Service.kind(), actionName);
			
			Service.Parameter[] param = new Service.Parameter[parameters.size()];
			// Elements must be Service.Parameter, otherwise arraycopy throws ArrayStoreException,
			// which the catch below turns into a ParseException.
			System.arraycopy( parameters.toArray(), 0, param, 0,	parameters.size() );
			
			// Every parsed service is registered as a public Java service on the current rule set.
			JavaService service = (JavaService) getRuleSet().addService(JavaService.FACTORY, actionName, param,
					new TypeKind.JavaType(returnType), actionCode, VisibilityKind.PUBLIC);
			return service;
		} catch (Exception e){	
			throw new ParseException(e.getMessage());
		}		
	}

	/**
	 * @param actionName
	 * @param parameters
	 * @return ServiceCall
	 */
	final ServiceCall newServiceCall( String actionName, List parameters ) {
		Operand[] param = new Operand[parameters.size()];
		// Same list-to-array copy; elements must be Operand.
		System.arraycopy( parameters.toArray(), 0, param, 0, parameters.size() );
		return new ServiceCall( actionName, param );
	}

	/**
	 * @param typeName
	 * @param variable
	 * @return Operator
	 * @throws ParseException
	 */
	final Operator newTypeOperator( String typeName, RLVariable variable )
			throws ParseException {
		// Splits at the first dot only: "uml.Class" gives model "uml" and type "Class", "a.b.C"
		// gives model "a" and type "b.C"; without a dot the model ID is null.
		int i = typeName.indexOf( '.' );
		if ( i < 0 ) {
			return new TypeOperator( variable, null, typeName );
		}
		String universe = typeName.substring( 0, i );
		return new TypeOperator( variable, universe, typeName.substring( i + 1 ) );
	}

	/**
	 * @param storage
	 * @param name
	 * @return RLVariable
	 */
	private final RLVariable createVariable( RLVariable.StorageKind storage, String name ) {
		// Only local or unspecified storage is shared by name; any other storage kind yields a new
		// variable on each call.
		if ( storage == null || storage == RLVariable.StorageKind.LOCAL ) {
			// local variables are shared by name within this parser
			RLVariable variable = (RLVariable) variables.get( name );
			if ( variable == null ) {
				variable = new RLVariable( storage, name );
				variables.put( name, variable );
			}
			return variable;
		}
		return new RLVariable( storage, name );
	}

	/**
	 * @param storage
	 * @param name
	 * @return RLVariable
	 */
	final RLVariable newVariable( RLVariable.StorageKind storage, String name ) {
		RLVariable variable = createVariable( storage, name );
		// Goes into whichever set is current, query or action.
		getOperatorSet().add( variable );
		return variable;
	}

	/**
	 * @return
	 * @throws ParseException
	 */
	public abstract OperatorSet parseAction() throws ParseException;

	/**
	 * @return
	 * @throws ParseException
	 */
	public abstract OperatorSet parseQuery() throws ParseException;

	/**
	 * @return
	 * @throws ParseException
	 */
	public abstract RuleOperatorSet parseRuleBody() throws ParseException;

	/**
	 * @return
	 * @throws ParseException
	 */
	public abstract RuleSet parseRuleSet() throws ParseException;

	/**
	 * @return
	 * @throws ParseException
	 */
	public abstract OperatorSet parseService() throws ParseException;

	/**
	 * @param operatorEnvironment
	 */
	protected abstract void registerImpliesToken(
			RuleOperatorSet operatorEnvironment );

	/**
	 * @param token
	 * @param operator
	 */
	protected abstract void registerTypeOperatorToken( Token token,
			Operator operator );

	/**
	 * Removes the inner ruleSet, if any.
	 */
	protected void removeRuleSet() {
		// The field is not cleared, so getRuleSet keeps returning the removed set until clear is
		// called.
		if ( ruleSet != null )
			ruleSet.remove();
	}

	/**
	 * @param console
	 */
	public void setConsole( Console console ) {
		this.console = console;
	}

	/**
	 * @param operatorSet
	 */
	private void setOperatorSet( OperatorSet operatorSet ) {
		this.operatorSet = operatorSet;
	}

	/**
	 * @param project
	 */
	protected void setProject( Project project ) {
		this.project = project;
	}

	final protected void setSourceSem( String name ) {
		sourceSem = name;
	}

	/**
	 * @param name
	 */
	final protected void setTargetSem( String name ) {
		targetSem = name;
		// Both declarations are added when the target name is set, so setSourceSem must already
		// have been called; source is declared IN, target OUT.
		getRuleSet().addModelDeclaration( "", ModelID.parse( getSourceSem() ), DirectionKind.IN,
				new ArrayList() );
		getRuleSet().addModelDeclaration( "", ModelID.parse( getTargetSem() ), DirectionKind.OUT,
				new ArrayList() );
	}
}
