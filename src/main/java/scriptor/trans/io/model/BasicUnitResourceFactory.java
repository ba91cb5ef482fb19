/*
 * Creates a new, empty unit resource bound to the given URI; loading or saving it is left to the
 * caller.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

public class BasicUnitResourceFactory extends ResourceFactoryImpl {
  @Override
  public Resource createResource( URI uri ) {
    // create the resource
    BasicUnitResource result = new BasicUnitResource();
    result.setURI( uri );
    return result;
  }
}
