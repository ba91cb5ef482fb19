/*
 * Models the type of a rule value as one of six kinds (void, object, primitive, Java, model and
 * metamodel), each a nested subclass of this abstract base. The static parse picks the subclass
 * from a kind string and passes the type name to that subclass's own parse. findJavaClass and
 * getJavaClassName turn a type into a Java class reference or class name through a caller-supplied
 * TypeResolver. JavaType and ModelType also store what they resolved on the instance, and their
 * later isInstance checks read it. Every isInstance call is gated by one static checkTypes flag,
 * shared by all instances and off by default.
 */
package scriptor.trans.rules;

import com.mia.common.util.Strings;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.MiaEcoreUtil;
import com.mia.resource.NoSuchMetaObjectException;
import com.mia.studio.kernel.compiler.internal.classloading.DefaultClassReference;
import com.mia.studio.kernel.compiler.internal.classloading.IClassReference;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Ordering and toString both go by getTypeName, so two distinct instances with the same name
 * compare as 0.
 */
public abstract class TypeKind implements Comparable<Object>, Serializable
{
	private static final long serialVersionUID = 2781661212909304042L;

	public boolean isPrimitive()
	{
		return this instanceof PrimitiveType;
	}
	
	/**
	 * Reads the static flag declared at the end of the class; it stays false until
	 * setCheckTypes(true) is called.
	 */
	public final static boolean getCheckTypes()
	{
		return checkTypes;
	}

	public abstract String getTypeName();

	public abstract String getKind();
	
	public abstract IClassReference findJavaClass(TypeResolver resolver) throws ClassNotFoundException;
	
	public abstract String getJavaClassName(TypeResolver resolver);
	
	public abstract boolean isAssignableFrom(TypeKind type);
	
	protected abstract boolean basicIsInstance(Object value);
	
	/**
	 * The final entry point for runtime checks: subclasses only implement basicIsInstance, which
	 * is consulted only with a non-null value and only while checking is enabled.
	 */
	public final boolean isInstance(Object value)
	{
		if (!getCheckTypes() || value == null)
		{
			return true;
		}
		
		return basicIsInstance(value);
	}

	/**
	 * The argument is cast unchecked, so comparing with anything that is not a TypeKind throws
	 * ClassCastException.
	 */
	public int compareTo(Object o)
	{
		return this.getTypeName().compareTo(((TypeKind)o).getTypeName());
	}
	
	/**
	 * Lookup service supplied by callers. ModelType uses findModelID and findMetaObject,
	 * MetaModelType uses findEnvironment, and JavaType and the array cases use findClass.
	 */
	public interface TypeResolver
	{
		public MetamodelDefinition findEnvironment(String metaModelID);
		public IClassReference findClass(String className) throws ClassNotFoundException;
		public ModelID findModelID(String id);
		public EClass findMetaObject(String modelID, String typeName);
	}

	/**
	 * Singleton VOID, since the constructor is private; no type is assignable to it.
	 */
	public static class VoidType extends TypeKind
	{
		private static final long serialVersionUID = -8745113403461880607L;
		public static final String KIND = "void";
		
		public static final TypeKind.VoidType VOID = new TypeKind.VoidType();
		public static final IClassReference VOID_CLASS_REF = new DefaultClassReference(Void.class);
		
		private VoidType()
		{
		}
		
		public String getKind()
		{
			return KIND;
		}

		public boolean isAssignableFrom(TypeKind type)
		{
			return false;
		}
		
		public boolean basicIsInstance(Object value)
		{
			return (value instanceof Void);
		}

		public IClassReference findJavaClass(TypeResolver resolver)
		{
			return VOID_CLASS_REF;
		}

		public String getTypeName()
		{
			return "Void";
		}
		
		/**
		 * Returns the simple name "Void", whereas PrimitiveType returns fully qualified names such
		 * as "java.lang.Integer".
		 */
		public String getJavaClassName(TypeResolver resolver)
		{
			return Void.class.getSimpleName();
		}
	}

	/**
	 * Singleton that accepts every type and every value; TypeKind.parse also returns it for
	 * unknown kinds.
	 */
	public static class ObjectType extends TypeKind
	{
		private static final long serialVersionUID = -1986062017091527632L;
		public static final String KIND = "object";
		
		public static final TypeKind.ObjectType OBJECT = new TypeKind.ObjectType();
		public static final IClassReference OBJECT_CLASS_REF = new DefaultClassReference(Object.class);
		
		private ObjectType()
		{
		}
		
		public String getKind()
		{
			return KIND;
		}

		public boolean isAssignableFrom(TypeKind type)
		{
			return true;
		}
		
		public boolean basicIsInstance(Object value)
		{
			return true;
		}

		public IClassReference findJavaClass(TypeResolver resolver)
		{
			return OBJECT_CLASS_REF;
		}

		public String getTypeName()
		{
			return "Object";
		}
		
		/**
		 * Returns "Object", the simple name, not a qualified class name.
		 */
		public String getJavaClassName(TypeResolver resolver)
		{
			return getTypeName();
		}
	}

	/**
	 * Four shared instances; the constructor is package-private, so outside code obtains them
	 * through the constants or parse.
	 */
	public final static class PrimitiveType extends TypeKind
	{
		private static final long serialVersionUID = -463276286804926137L;
		public static final String KIND = "primitive";

		public static final TypeKind.PrimitiveType STRING = new TypeKind.PrimitiveType("String", String.class);
		public static final TypeKind.PrimitiveType INTEGER = new TypeKind.PrimitiveType("Integer", Integer.class);
		public static final TypeKind.PrimitiveType FLOAT = new TypeKind.PrimitiveType("Float", Float.class);
		public static final TypeKind.PrimitiveType BOOLEAN = new TypeKind.PrimitiveType("Boolean", Boolean.class);

		/**
		 * Built on the first getValues call. Its order STRING, BOOLEAN, INTEGER, FLOAT is the
		 * order parse searches; the list comes from Arrays.asList and so cannot grow or shrink.
		 */
		private static List<Object> values;

		private String typeName;
		private IClassReference javaClass;

		PrimitiveType(String typeName, Class<?> javaClass)
		{
			this.typeName = typeName;
			this.javaClass = new DefaultClassReference(javaClass);
		}

		public String getKind()
		{
			return KIND;
		}

		private IClassReference getJavaClass()
		{
			return javaClass;
		}
		
		public IClassReference findJavaClass(TypeResolver resolver)
		{
			return getJavaClass();
		}

		public String getTypeName()
		{
			return this.typeName;
		}

		public static List<Object> getValues()
		{
			if (values == null)
			{
				values = Arrays.asList(new Object[] { STRING, BOOLEAN, INTEGER, FLOAT });
			}
			return values;
		}

		/**
		 * equals is not overridden here, so another primitive is accepted only if it is the same
		 * instance, and a non-primitive is accepted only if it is the OBJECT singleton. Example:
		 * INTEGER accepts ObjectType.OBJECT but not FLOAT.
		 */
		public boolean isAssignableFrom(TypeKind type)
		{
			if (!type.isPrimitive())
			{
				return type.isObject();
			}
			return this.equals(type);
		}

		/**
		 * Checks the value against the wrapped class, so an Integer passes INTEGER while a Long
		 * does not.
		 */
		public boolean basicIsInstance(Object value)
		{
			return getJavaClass().get().isInstance(value);
		}
		
		/**
		 * Matches the exact, case-sensitive type name. Any name that matches none of the four,
		 * such as "int", "string" or null, yields STRING.
		 */
		public static TypeKind.PrimitiveType parse(String value)
		{
			for (Iterator<Object> i = getValues().iterator(); i.hasNext(); )
			{
				TypeKind.PrimitiveType type = (TypeKind.PrimitiveType)i.next();
				if (type.getTypeName().equals(value))
				{
					return type;
				}
			}
			return STRING;
		}
		
		public String getJavaClassName(TypeResolver resolver)
		{
			return getJavaClass().get().getName();
		}
	}

	/**
	 * Holds only a class name until findJavaClass resolves it through the resolver and keeps the
	 * result in javaClass.
	 */
	public static class JavaType extends TypeKind
	{
		private static final long serialVersionUID = 8922180653193088448L;
		public static final String KIND = "java";
		
		private String typeName;
		/**
		 * Null until a findJavaClass call succeeds; while it is null, basicIsInstance accepts
		 * every value.
		 */
		private IClassReference javaClass;
		
		public JavaType(String typeName)
		{
			this.typeName = typeName;
		}
		
		public String getKind()
		{
			return KIND;
		}

		public String getTypeName()
		{
			return this.typeName;
		}
		
		public IClassReference getJavaClass()
		{
			return javaClass;
		}
		
		private void setJavaClass(IClassReference javaClass)
		{
			this.javaClass = javaClass;
		}

		/**
		 * Accepts any type, whatever its kind.
		 */
		public boolean isAssignableFrom(TypeKind type)
		{
			return true;
		}
		
		public boolean basicIsInstance(Object value)
		{
			return getJavaClass() != null ? getJavaClass().isInstance(value) : true;
		}
		
		public IClassReference findJavaClass(TypeResolver resolver) throws ClassNotFoundException
		{
			// Clearing first means that if findClass throws, no reference from an earlier
			// resolution survives, and instance checks fall back to accepting everything.
			setJavaClass(null);
			setJavaClass(resolver.findClass(getTypeName()));
			return getJavaClass();
		}
		
		/**
		 * Returns the stored name unchanged; the resolver is not consulted.
		 */
		public String getJavaClassName(TypeResolver resolver)
		{
			return getTypeName();
		}
	}

	/**
	 * A type from a model, identified by an optional ModelID, a type name and an array flag.
	 */
	public final static class ModelType extends TypeKind
	{
		private static final long serialVersionUID = -7857910509494333879L;
		public static final String KIND = "model";
		
		public static final String ARRAY_SUFFIX = "[]";
		/**
		 * Has no model ID and the name "EObject". isEObject compares against it through the
		 * overridden equals, so any ModelType whose full type name is "EObject" counts.
		 */
		public static final TypeKind.ModelType EOBJECT =
			new TypeKind.ModelType(null, "EObject", false);
		
		private ModelID modelID;
		private String name;
		/**
		 * EClass stored by the last findJavaClass or getJavaClassName call. basicIsInstance reads
		 * it and accepts any EObject while it is null.
		 */
		private EClass metaObject;
		private boolean isArray;
		
		public ModelType(ModelID modelID, String name, boolean isArray)
		{
			this.modelID = modelID;
			this.isArray = isArray;
			// "MOFObject" is normalised to "EObject", so both spellings produce equal types.
			// EOBJECT itself is built with "EObject", so this branch never reads EOBJECT while it
			// is still being initialised. A null name throws NullPointerException.
			if (name.equals("MOFObject"))
			{
				this.name = EOBJECT.getName();
			}
			else
			{
				this.name = name;
			}
		}

		public String getKind()
		{
			return KIND;
		}

		/**
		 * Equality uses the full type name, so the model ID qualifier and the array suffix both
		 * matter: "m.Foo" differs from "m.Foo[]".
		 */
		public boolean equals(Object o)
		{
			if (o instanceof TypeKind.ModelType)
			{
				TypeKind.ModelType other = (TypeKind.ModelType)o;
				return this.getTypeName().equals(other.getTypeName());
			}
			return false;
		}
		
		/**
		 * @return modelId
		 */
		public ModelID getModelID()
		{
			return modelID;
		}

		/**
		 * @return name
		 */
		public String getName()
		{
			return name;
		}

		private EClass getMetaObject()
		{
			return metaObject;
		}
		
		private void setMetaObject(EClass metaObject)
		{
			this.metaObject = metaObject;
		}
		
		public IClassReference findJavaClass(TypeResolver resolver) throws ClassNotFoundException
		{
			// Cleared up front, so a failed lookup leaves no EClass from an earlier call behind.
			setMetaObject(null);
			// Without a model ID, only the EObject type resolves, to the shared EObject reference;
			// every other type is rejected.
			if (getModelID() == null)
			{
				if (isEObject())
				{
					return EOBJECT_CLASS_REF;
				}
				else
				{
					throw new ClassNotFoundException("Unspecified " + ModelID.kind() + " for type \"" + this.getTypeName() + "\"");
				}
			}
			// The model ID must be known to the resolver before the type name is looked up within
			// that model.
			if (resolver.findModelID(getModelID().getID()) == null)
			{
				throw new ClassNotFoundException("Unknown " + ModelID.kind() + " \"" + this.getModelID() + "\"");
			}
			EClass meta = resolver.findMetaObject(getModelID().getID(), this.getName());
			if (meta == null)
			{
				throw new ClassNotFoundException("Unknown model type \"" + this.getName() + "\"");
			}
			setMetaObject(meta);
			// Array types are resolved by name through the resolver with "[]" appended, e.g. an
			// instance class name "x.Foo" becomes "x.Foo[]". Non-array types use the EClass's
			// instance class directly.
			if (isArray())
			{
				return resolver.findClass(meta.getInstanceClassName() + ARRAY_SUFFIX);
			}
			return new DefaultClassReference(meta.getInstanceClass());
		}
		
		/**
		 * Follows the same steps as findJavaClass and also stores the EClass, but reports each
		 * failure as IllegalStateException and returns a class name.
		 */
		public String getJavaClassName(TypeResolver resolver)
		{
			String result = null;
			setMetaObject(null);
			if (getModelID() == null)
			{
				if (isEObject())
				{
					result = EObject.class.getName();
					return result;
				}
				throw new IllegalStateException("Unspecified " + ModelID.kind() + " for type \"" + this.getTypeName() + "\"");
				
			}
			if (resolver.findModelID(getModelID().getID()) == null)
			{
				throw new IllegalStateException("Unknown " + ModelID.kind() + " \"" + this.getModelID() + "\"");
			}
			EClass meta = resolver.findMetaObject(getModelID().getID(), this.getName());
			if (meta == null)
			{
				throw new IllegalStateException("Unknown model type \"" + this.getName() + "\"");
			}
			setMetaObject(meta);
			if (isArray())
			{
				result = meta.getInstanceClassName() + ARRAY_SUFFIX;
			}
			else
			{
				result = meta.getInstanceClassName();
			}
			return result;
		}

		/**
		 * Accepts any non-primitive type, including Object, Void and Java types.
		 */
		public boolean isAssignableFrom(TypeKind type)
		{
			return !type.isPrimitive();
		}
		
		public boolean basicIsInstance(Object value)
		{
			// Only EObjects and EObject arrays can match. With no stored EClass (no successful
			// resolution yet), any of them passes.
			if (value instanceof EObject || value instanceof EObject[])
			{
				if (getMetaObject() == null)
				{
					return true;
				}
				boolean isInstance = true;
				// For an array, every element must be an instance of the stored EClass, and an
				// empty array passes.
				if (!(value instanceof EObject))
				{
					for (int i = 0; i < ((EObject[])value).length; i++)
					{
						isInstance = isInstance && getMetaObject().isInstance(((EObject[])value)[i]);
					}
				}
				else
				{
					isInstance = getMetaObject().isInstance(value);
				}
				return isInstance;
			}
			return false;
		}
		
		/**
		 * Text before the first '.' is the model ID and the rest is the name; a trailing "[]"
		 * marks an array and is stripped. Example: "m.Pkg.Foo[]" gives ID "m", name "Pkg.Foo" and
		 * array true. A '.' at index 0 is not a separator, so ".Foo" keeps the name ".Foo".
		 */
		public static TypeKind.ModelType parse(String type)
		{
			int index = type.indexOf('.');
			boolean isArray = type.endsWith(ARRAY_SUFFIX);
			ModelID mi = null;
			String name = null;
			if (index > 0)
			{
				mi = ModelID.parse(type.substring(0, index));
				name = type.substring(index + 1);
			}
			else
			{
				name = type;
			}
			if (isArray)
			{
				name = name.substring(0, name.length() - ARRAY_SUFFIX.length());
			}
			return new TypeKind.ModelType(mi, name, isArray);
		}
		
		/**
		 * Builds the name as the name plus "[]" for arrays, prefixed by the model ID and "." when
		 * an ID is set.
		 */
		public String getTypeName()
		{
			String name =
				this.isArray() ? this.getName() + ARRAY_SUFFIX : this.getName();
			if (this.getModelID() == null)
			{
				return name;
			}
			return this.getModelID() + "." + name;
		}
		
		public boolean isArray()
		{
			return isArray;
		}
	}
	
	/**
	 * A type from a metamodel, identified by a metamodel ID string, a type name and an array flag.
	 * Unlike ModelType, it stores no resolved EClass and matches instances by name.
	 */
	public final static class MetaModelType extends TypeKind
	{
		private static final long serialVersionUID = -3305951052928004202L;

		public static final String HASH = "#";

		public static final String DOT = ".";

		public static final String KIND = "metaModel";
		
		public static final String ARRAY_SUFFIX = "[]";

		/**
		 * The unqualified EObject type. isMetaEObject compares by full type name, so "x.EObject"
		 * with an ID does not count.
		 */
		public static final TypeKind.MetaModelType META_EOBJECT = new TypeKind.MetaModelType(null, "EObject", false);

		private String metaModelID;
		
		private String name;

		private boolean isArray;
		
		public MetaModelType(String metaModelID, String name, boolean isArray)
		{
			this.metaModelID = metaModelID;
			this.isArray = isArray;
			// "MOFObject" is normalised to "EObject", as in ModelType.
			if (name.equals("MOFObject"))
			{
				this.name = META_EOBJECT.getName();
			}
			else
			{
				this.name = name;
			}
		}

		public String getKind()
		{
			return KIND;
		}

		public boolean equals(Object o)
		{
			if (o instanceof TypeKind.MetaModelType)
			{
				TypeKind.MetaModelType other = (TypeKind.MetaModelType)o;
				return this.getTypeName().equals(other.getTypeName());
			}
			return false;
		}

		/**
		 * @return metaModelID
		 */
		public String getMetaModelID()
		{
			return metaModelID;
		}

		/**
		 * @return name
		 */
		public String getName()
		{
			return name;
		}

		public boolean isArray()
		{
			return this.isArray;
		}
		
		public IClassReference findJavaClass(TypeResolver resolver) throws ClassNotFoundException
		{
			// The EObject type is answered before any resolver lookup.
			if (isMetaEObject())
			{
				return EOBJECT_CLASS_REF;
			}
			// The environment is looked up by metamodel ID, which may be null for an unqualified
			// type; an unknown environment is reported as ClassNotFoundException.
			MetamodelDefinition environment = resolver.findEnvironment(getMetaModelID());
			if (environment == null)
			{
				throw new ClassNotFoundException("Unknown RefMetaModel \"" + getMetaModelID() + "\"");
			}
			EClass meta;
			try
			{
				// NoSuchMetaObjectException is rethrown as ClassNotFoundException, so callers deal
				// with a single exception type.
				meta = environment.getMetaObject(this.getName());
			}
			catch (NoSuchMetaObjectException e)
			{
				throw new ClassNotFoundException("Unknown meta-model type \"" + this.getName() + "\"");
			}
			if (isArray())
			{
				return resolver.findClass(meta.getInstanceClassName() + ARRAY_SUFFIX);
			}
			return new DefaultClassReference(meta.getInstanceClass());
		}

		public boolean isAssignableFrom(TypeKind type)
		{
			return !type.isPrimitive();
		}
		
		/**
		 * Matches by name against the object's EClass and all of its supertypes, using either the
		 * simple or the qualified name. Example: type "Named" accepts an object whose class
		 * "Person" has a supertype named "Named".
		 */
		public boolean basicIsInstance(Object value)
		{
			if (value instanceof EObject || value instanceof EObject[])
			{
				boolean isInstance = true;
				if (!(value instanceof EObject))
				{
					// For an array, every element must match on its own, and an empty array
					// passes.
					for (int i = 0; i < ((EObject[])value).length; i++)
					{
						EClass meta = ((EObject[])value)[i].eClass();
						boolean partialIsInstance = false;
						if (meta.getName().equals(getName()) || MiaEcoreUtil.getQualifiedName(meta).equals(getName()))
						{
							partialIsInstance = true;
						}
						else
						{
							for (EClass parent : meta.getEAllSuperTypes())
							{
								partialIsInstance = partialIsInstance || parent.getName().equals(getName()) || MiaEcoreUtil.getQualifiedName(parent).equals(getName());
							}
						}
						isInstance = isInstance && partialIsInstance;
					}
				}
				else
				{
					EClass meta = ((EObject)value).eClass();
					if (meta.getName().equals(getName()) || MiaEcoreUtil.getQualifiedName(meta).equals(getName()))
					{
						isInstance = true;
					}
					else
					{
						isInstance = false;
						for (EClass parent : meta.getEAllSuperTypes())
						{
							isInstance = isInstance || parent.getName().equals(getName()) || MiaEcoreUtil.getQualifiedName(parent).equals(getName());
						}
					}
				}
				return isInstance;
			}
			return false;
		}

		/**
		 * '#' takes precedence over '.', so an ID containing dots can be written as "a.b#Foo" (ID
		 * "a.b", name "Foo"). Without '#', the first '.' splits, so "m.Foo" gives ID "m". When the
		 * separator is at index 0, the ID stays null: ".a.Foo" gives name "a.Foo".
		 */
		public static TypeKind.MetaModelType parse(String type)
		{
			int index = type.indexOf(HASH);
			if (index < 0)
			{
				index = type.indexOf(DOT);
			}
			boolean isArray = type.endsWith(ARRAY_SUFFIX);
			String metamodelId = null;
			String name = null;
			if (index > -1)
			{
				if (index > 0)
				{
					metamodelId = type.substring(0, index);
				}
				name = type.substring(index + 1);
			}
			else
			{
				name = type;
			}
			if (isArray)
			{
				name = name.substring(0, name.length() - ARRAY_SUFFIX.length());
			}
			return new TypeKind.MetaModelType(Strings.isEmpty(metamodelId) ? null : metamodelId, name, isArray);
		}

		public String getTypeName()
		{
			String name = this.isArray() ? this.getName() + ARRAY_SUFFIX : this.getName();
			return this.getTypeQualifier() + name;
		}

		private String getTypeQualifier()
		{
			/*
			 * MetaModel qualified types are expressed :
			 * <id>#TypeName if the meta-model ID contains a dot
			 * <id>.TypeName otherwise
			 */
			if (this.getMetaModelID() != null)
			{
				String qualifier = this.getMetaModelID();
				if (qualifier.contains(DOT))
				{
					return qualifier + HASH;
				}
				return qualifier + DOT;	
			}
			// An unqualified name containing a dot gets a leading "." so that parse reads it back
			// correctly: name "a.Foo" prints as ".a.Foo", which parses to no ID and name "a.Foo".
			if (this.getName() != null && this.getName().contains(DOT))
			{
				return DOT;	
			}
			return "";
		}

		/**
		 * Follows the same lookups as findJavaClass but throws IllegalStateException and, for
		 * arrays, appends "[]" to the instance class name without calling the resolver.
		 */
		public String getJavaClassName(TypeResolver resolver)
		{
			String result = null;
			if (isMetaEObject())
			{
				result = EObject.class.getName();
			}
			else
			{
				MetamodelDefinition environment = resolver.findEnvironment(getMetaModelID());
				if (environment == null)
				{
					throw new IllegalStateException("Unknown RefMetaModel \"" + getMetaModelID() + "\"");
				}
				EClass meta;
				try
				{
					meta = environment.getMetaObject(this.getName());
				}
				catch (NoSuchMetaObjectException e)
				{
					throw new IllegalStateException("Unknown meta-model type \"" + this.getName() + "\"");
				}
				result = meta.getInstanceClassName();
				if (isArray())
				{
					result += ARRAY_SUFFIX;
				}
			}
			return result;
		}
	}

	/**
	 * Static, so it switches runtime checks for every TypeKind instance at once.
	 */
	public final static void setCheckTypes(boolean _checkTypes)
	{
		checkTypes = _checkTypes;
	}

	public boolean isJavaType()
	{
		return this instanceof JavaType;
	}

	public boolean isMetaModelType()
	{
		return this instanceof MetaModelType;
	}

	public boolean isModelType()
	{
		return this instanceof ModelType;
	}

	/**
	 * These tests use equals. For ModelType and MetaModelType that compares type names, so
	 * separately created instances with the same name also count; the other kinds compare by
	 * identity.
	 */
	public boolean isMetaEObject()
	{
		return this.equals(MetaModelType.META_EOBJECT);
	}
	
	public boolean isEObject()
	{
		return this.equals(ModelType.EOBJECT);
	}

	public boolean isObject()
	{
		return this.equals(ObjectType.OBJECT);
	}
	
	public boolean isVoid()
	{
		return this.equals(VoidType.VOID);
	}
	
	/**
	 * The kind must match exactly and is case-sensitive; a null kind throws NullPointerException.
	 * For void and object the type name is ignored, and an unknown kind falls back to OBJECT.
	 */
	public final static TypeKind parse(String kind, String typeName)
	{
		if (kind.equals(TypeKind.VoidType.KIND))
		{
			return TypeKind.VoidType.VOID;
		}
		if (kind.equals(TypeKind.ObjectType.KIND))
		{
			return TypeKind.ObjectType.OBJECT;
		}
		if (kind.equals(TypeKind.PrimitiveType.KIND))
		{
			return TypeKind.PrimitiveType.parse(typeName);
		}
		if (kind.equals(TypeKind.JavaType.KIND))
		{
			return new TypeKind.JavaType(typeName);
		}
		if (kind.equals(TypeKind.ModelType.KIND))
		{
			return TypeKind.ModelType.parse(typeName);
		}
		if (kind.equals(TypeKind.MetaModelType.KIND))
		{
			return TypeKind.MetaModelType.parse(typeName);
		}
		return TypeKind.ObjectType.OBJECT;
	}

	public String toString()
	{
		return this.getTypeName();
	}

	private static boolean checkTypes = false;

	/**
	 * Shared by ModelType and MetaModelType for their EObject types.
	 */
	protected final static IClassReference EOBJECT_CLASS_REF = new DefaultClassReference(EObject.class);
}
