package scriptor.trans.rules;

import java.util.Arrays;
import java.util.List;

import scriptor.trans.rules.internal.AbstractFactory;
import scriptor.trans.rules.java.JavaQuery;
import scriptor.trans.rules.miatl.MIAQuery;
import scriptor.trans.rules.rltl.RLQuery;

/**
 * Factory that creates <code>RuleQuery</code> instances;
 */
public abstract class RuleQueryFactory extends AbstractFactory {

  //- DATA
  private static RuleQueryFactory[] factories;

  //- CONSTRUCTORS
  /**
   * Protected constructor for subclasses only.
   */
  protected RuleQueryFactory(String kind, String name) {
    super(kind, name);
  }

  //- METHODS
  private static RuleQueryFactory[] basicGetFactories() {
    if (factories == null) {
      // Lazily built on first use; the array order decides which factory wins when several match
      // the same string.
      factories = new RuleQueryFactory[] { MIAQuery.FACTORY, RLQuery.FACTORY, JavaQuery.FACTORY };
    }
    return factories;
  }
  /**
   * Creates a new <code>RuleQuery</code> for a <code>QARule</code>.
   */
  public abstract RuleQuery createQuery(QARule rule);
  /**
   * Gets the different factories that exists for a <code>RuleQuery</code>.
   */
  public static List getFactories() {
    return Arrays.asList(basicGetFactories());
  }
  /**
   * Gets the factory of a <code>RuleQuery</code> given its kind or name.
   */
  public static RuleQueryFactory getFactory(String kindOrName) {
    for (int iFactory = 0; iFactory < basicGetFactories().length; iFactory++) {
      RuleQueryFactory factory = basicGetFactories()[iFactory];
      // A kind match and a name match are treated alike, so a kind equal to another factory's name
      // may resolve to the earlier factory in the array.
      if (factory.getKind().equals(kindOrName) || factory.getName().equals(kindOrName)) {
        return factory;
      }
    }
    return null;
  }

}
