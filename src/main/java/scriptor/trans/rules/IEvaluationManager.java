/*
 * Contract for an evaluation manager: listener registration, the context and service currently
 * evaluated, the owning Scriptor, and a replaceable TransLinkManager.
 */
package scriptor.trans.rules;

import scriptor.trans.Scriptor;

public interface IEvaluationManager {

  void addEvaluationListener(EvaluationListener listener);

  Service getCurrentEvaluatedService();

  EvaluationContext getCurrentEvaluationContext();

  Scriptor getScriptor();

  TransLinkManager getTransLinkManager();

  void setTransLinkManager(TransLinkManager ruleSetLinkManager);

  void removeEvaluationListener(EvaluationListener listener);
}
