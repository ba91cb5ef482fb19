/*
 * Variable operand in a MIA-TL expression, made of a name and a storage kind. StorageKind does the
 * actual reads, writes and clears. Global variables go to the context's global store. Local ones
 * go to the local scope when it declares the name, and otherwise fall back to the rule. resolve
 * checks at build time that a non-global name is declared, and records its type.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.Variable;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * Class which represent a variable (expressed as an operand) in a MIA-TL
 * expression.
 *
 */
public class MIAVariable extends Operand {

    /**
     * Storage Kind : global or local
     */
    public static final class StorageKind {

        private StorageKind(String name) {
            this.fStorageName = name;
        }

        public String getName() {
            return this.fStorageName;
        }

        public String toString() {
            return getName();
        }

        /**
         * For local storage, the local scope is used only when it exists and declares the name;
         * otherwise the rule's value is read, so an undeclared name reads from the rule instead of
         * failing.
         */
        public Object getValue(InterpretedContext context, String name) {
            Object value = null;
            if (this == GLOBAL) {
                value = context.getGlobal().getValue(name);
            } else {
                if (context.hasLocal() && context.getLocal().hasVariable(name)) {
                    value = context.getLocal().getValue(name);
                } else {
                    value = context.getRule().getValue(name);
                }
            }
            return value;
        }

        /**
         * Does nothing for globals. For locals, a variable found in the local scope is cleared in
         * place. If there is no local scope, or it lacks the name, the rule's value is set to null
         * instead.
         */
        public void clearLocal(InterpretedContext context, String name) {
            if (this == GLOBAL) {
                return;
            }
            Variable variable = null;
            if (context.hasLocal()) {
                variable = context.getLocal().getVariable(name);
            }
            if (variable != null) {
                variable.clear();
            } else {
                context.getRule().setValue(name, null);
            }
        }

        public void setValue(InterpretedContext context, String name, Object value) {
            if (this == GLOBAL) {
                context.getGlobal().setValue(name, value);
            } else {
                if (context.hasLocal() && context.getLocal().hasVariable(name)) {
                    context.getLocal().setValue(name, value);
                } else {
                    context.getRule().setValue(name, value);
                }
            }
        }

        public static final StorageKind GLOBAL = new StorageKind("global");
        public static final StorageKind LOCAL = new StorageKind("local");

        private String fStorageName;
    }

    /**
     * LOCAL is stored as null and restored by getStorage, so a null storage argument also behaves
     * as local.
     */
    public MIAVariable(StorageKind storage, String name) {
        super();
        /* Local storages are represented by null */
        if (storage != StorageKind.LOCAL) {
            this.storage = storage;
        }
        this.name = name;
    }

    public void clearLocal(InterpretedContext context) {
        getStorage().clearLocal(context, getName());
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public StorageKind getStorage() {
        return (storage != null) ? storage : StorageKind.LOCAL;
    }

    public Object getValue(InterpretedContext context) {
        return getStorage().getValue(context, getName());
    }

    /**
     * Globals are not checked. The type comes from the helper's local variable, or else from the
     * context's local scope; a name that is only a parameter of the owner passes the check but
     * leaves the type null. A name found in none of the three places raises a build exception
     * against the calling operator.
     */
    protected void resolve(BuilderContext context, Operator fromOperator) throws ResolveException {
        if (getStorage() == StorageKind.GLOBAL) {
            return;
        }

        Variable variable = context.getHelper().findLocalVariable(getName());
        if (variable == null) {
            if ((getStorage() == StorageKind.LOCAL) && (context.hasLocal())) {
                variable = context.getLocal().getVariable(getName());
            }
        }

        if (variable != null) {
            this.fType = variable.getType();
        }

        if ((context.getHelper().findLocalVariable(getName()) == null)
                && (context.getHelper().getOwner().getParameter(getName()) == null)
                && ((!context.hasLocal()) || (!context.getLocal().hasVariable(getName())))) {
            throw context.createBuildException(fromOperator, "Undefined " + Variable.kind() + " \"" + getName() + "\"");
        }
    }

    public void setValue(InterpretedContext context, Object value) {
        getStorage().setValue(context, getName(), value);
    }

    /**
     * Locals print as the bare name, globals as global.name.
     */
    public String toString() {
        if (getStorage() == StorageKind.LOCAL) {
            return getName();
        }

        return getStorage().toString() + "." + getName();
    }

    public TypeKind getType() {
        return this.fType;
    }

    private StorageKind storage;
    private String name;
    private TypeKind fType;
}
