/*
 * Resolve errors tagged with one of two problem type strings, a Java problem or a resolution
 * problem. The tag is chosen by the static factories because the constructors are private.
 * isJavaError and isProjectError test the tag, and mark turns the exception into a workspace
 * marker whose creation method depends on it.
 */
package scriptor.trans.rules;

import com.mia.common.Resolvable;
import com.mia.common.ResolveException;
import com.mia.studio.kernel.compiler.IActionCompiler;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public final class TypedResolveException extends ResolveException
{
	public static TypedResolveException newJavaError(Resolvable source, String message)
	{
		return new TypedResolveException(source, message, "com.mia.studio.kernel.problem");
	}

	public static TypedResolveException newJavaError(Resolvable source, String message, int offset)
	{
		return new TypedResolveException(source, message, offset, "com.mia.studio.kernel.problem");
	}
	
	public static TypedResolveException newProjectError(Resolvable source, String message)
	{
		return new TypedResolveException(source, message, "com.mia.studio.kernel.resolution_problem");
	}

	public static TypedResolveException newProjectError(Resolvable source, String message, int offset)
	{
		return new TypedResolveException(source, message, offset, "com.mia.studio.kernel.resolution_problem");
	}
	
	/**
	 * Rebuilds an existing typed exception at a new offset and keeps its tag; an untyped exception
	 * is rejected with IllegalArgumentException.
	 */
	public static TypedResolveException newError(ResolveException target, int offset)
	{
		if (!(target instanceof TypedResolveException))
		{
			throw new IllegalArgumentException("The target exception should be typed");
		}
		
		return new TypedResolveException(target, offset, ((TypedResolveException)target).getType());
	}
	
	/**
	 * False for untyped exceptions and for null, because instanceof fails on null.
	 */
	public static boolean isJavaError(ResolveException e)
	{
		if (e instanceof TypedResolveException && "com.mia.studio.kernel.problem".equals(((TypedResolveException) e).getType()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static boolean isProjectError(ResolveException e)
	{
		if (e instanceof TypedResolveException && "com.mia.studio.kernel.resolution_problem".equals(((TypedResolveException) e).getType()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private final String fType;
	
	private TypedResolveException(Resolvable source, String message, String type)
	{
		super(source, message);
		
		fType = type;
	}
	
	private TypedResolveException(Resolvable source, String message, int offset, String type)
	{
		super(source, message, offset);
		
		fType = type;
	}
	
	private TypedResolveException(ResolveException e, int offset, String type)
	{
		super(e, offset);
		
		fType = type;
	}
	
	public String getType()
	{
		return fType;
	}
	
	/**
	 * Markers are created inside a workspace runnable with no progress monitor; an inaccessible
	 * resource gets no marker. Any tag other than the Java problem type leads to a
	 * resolution-problem marker.
	 */
	public void mark(final IResource resource) throws CoreException
	{
		ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable()
		{
			public void run(IProgressMonitor monitor) throws CoreException
			{
				if (resource.isAccessible())
				{
					if ("com.mia.studio.kernel.problem".equals(getType()))
					{
						IActionCompiler.INSTANCE.createProblemMarker(resource, TypedResolveException.this);
					}
					else
					{
						IActionCompiler.INSTANCE.createResolutionProblemMarker(resource, TypedResolveException.this, Long.MIN_VALUE);
					}
				}
			}
		}, null);		
	}
}
