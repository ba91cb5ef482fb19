package scriptor.trans.rules;

import scriptor.trans.common.DirectionKind;

/**
 *         Data object that stores informations about a model declaration.
 */
public class ModelDeclarationInfo implements IModelDeclaration  {

	private String metamodelID;
	private ModelID modelID;
	private DirectionKind direction;
	private IModelDeclaration fOriginalDeclaration;

	/**
	 * Default constructor. 
	 */
	public ModelDeclarationInfo() {
		// All three fields start as null; the original declaration also stays null.
		this(null, null, null);
	}
	
	/**
	 * Creates a ModelDeclarationInfo using the value of the given
	 * IModelDeclaration. 
	 * 
	 * @param modelDeclaration - the modelDeclaration
	 */
	public ModelDeclarationInfo(IModelDeclaration modelDeclaration) {
		// Takes a snapshot of the values; later changes to the source declaration are not
		// reflected. The source reference is kept only so getOriginalDeclaration can return it.
		this(modelDeclaration.getMetaModelID(), modelDeclaration.getModelID(), modelDeclaration.getDirection());
		this.fOriginalDeclaration = modelDeclaration;
	}
	
	/**
	 * Create a ModelDeclarationInfo with specified values.
	 * 
	 * @param metamodelID the metamodel ID
	 * @param modelID the model ID
	 * @param direction the direction
	 */
	public ModelDeclarationInfo(String metamodelID, ModelID modelID, DirectionKind direction) {
		super();
		this.metamodelID = metamodelID;
		this.modelID = modelID;
		this.direction = direction;
	}
	
	/**
	 * Returns the metamodelID that this declaration is
	 * dealing with.
	 * 
	 * @return the metamodelID that this declaration is
	 * dealing with.
	 */
	public String getMetaModelID() {
		return metamodelID;
	}

	/**
	 * Sets the ID of the metamodel that this declaration is
	 * dealing with.
	 * 
	 * @param metamodelID the ID of the metamodel that this declaration is
	 * dealing with.
	 * @return boolean always true.
	 */
	public boolean setMetaModelID(String metamodelID) {
		// Plain data object: unlike ModelDeclaration, the setters do no validation, fire no events
		// and always report a change.
		this.metamodelID = metamodelID;
		return true;
	}

	/**
	 * Returns the modelID associated to this Model Declaration.
	 * 
	 * @return the modelID associated to this Model Declaration.
	 */
	public ModelID getModelID() {
		return modelID;
	}

	/**
	 * Sets the modelID associated to this Model Declaration.
	 * 
	 * @param modelID the modelID associated to this Model Declaration.
	 * @return boolean always true.
	 */
	public boolean setModelID(ModelID modelID) {
		this.modelID = modelID;
		return true;
	}

	/**
	 * Returns the direction linked to this Model Declaration.
	 * 
	 * @return the direction linked to this Model Declaration.
	 */
	public DirectionKind getDirection() {
		return direction;
	}

	/**
	 * Sets the direction of this ModelDeclaration.
	 * 
	 * @param direction the direction of this ModelDeclaration.
	 * @return boolean always true.
	 */
	public boolean setDirection(DirectionKind direction) {
		this.direction = direction;
		return true;
	}
	
	/**
	 * Returns the original model declaration from which the
	 * ModelDeclarationInfo is filled in -- may be null.
	 * 
	 * @return the original model declaration.
	 */
	public IModelDeclaration getOriginalDeclaration() {
		return fOriginalDeclaration;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal infos hash alike; the original
		// declaration is left out of both.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((direction == null) ? 0 : direction.hashCode());
		result = prime * result + ((metamodelID == null) ? 0 : metamodelID.hashCode());
		result = prime * result + ((modelID == null) ? 0 : modelID.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a base-class
		// instance.
		if (getClass() != obj.getClass())
			return false;
		ModelDeclarationInfo other = (ModelDeclarationInfo) obj;
		if (direction == null) {
			if (other.direction != null)
				return false;
		}
		else if (!direction.equals(other.direction))
			return false;
		if (metamodelID == null) {
			if (other.metamodelID != null)
				return false;
		}
		else if (!metamodelID.equals(other.metamodelID))
			return false;
		if (modelID == null) {
			if (other.modelID != null)
				return false;
		}
		else if (!modelID.equals(other.modelID))
			return false;
		return true;
	}

}
