package scriptor.trans.rules;

import java.util.List;

/**
 * Used to define the condition part of a rule.
 */
public abstract class RuleQuery extends QARulePart {

  //- CONSTRUCTORS
  /**
   * Protected constructor for subclasses.
   */
  protected RuleQuery(QARule rule) {
    super(rule);
  }

  //- METHODS
  @Override
  protected void basicRemove() {
  }
  /**
   * Copies the query.
   */
  protected RuleQuery copy(QARule rule) {
    // Only the body is carried over to the new query of the given rule; the concrete type comes
    // from this query's factory.
    RuleQuery query = getFactory().createQuery(rule);
    query.getSystemService().setBody(getSystemService().getBody());
    return query;
  }
  /**
   * Evaluates the query.
   * 
   * @return A list of tuples.
   */
  public abstract List evaluate(EvaluationManager evaluationManager)
      throws EvaluationException;
  /**
   * Gets the factory for this type of queries.
   */
  public abstract RuleQueryFactory getFactory();
  /**
   * Gets the kind of query.
   */
  public String getKind() {
    return kind();
  }
  /**
   * Gets the plural of the kind of query.
   */
  public String getKinds() {
    return kinds();
  }
  /**
   * Gets the name of the query (rule name + query).
   */
  public String getName() {
    // For example, rule "Check" gives "Check.query".
    return getRule().getName() + ".query";
  }
  /**
   * Gets the kind of query.
   */
  public static final String kind() {
    return "Query";
  }
  /**
   * Gets the plural of the kind of query.
   */
  public static final String kinds() {
    return "Queries";
  }

}
