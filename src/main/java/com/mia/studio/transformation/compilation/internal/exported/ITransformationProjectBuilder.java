/*
 * Artefact builder type; the plugin looks up its service by name.
 */
package com.mia.studio.transformation.compilation.internal.exported;

import com.mia.studio.common.core.internal.builder.IArtefactBuilder;

public interface ITransformationProjectBuilder extends IArtefactBuilder {

}
