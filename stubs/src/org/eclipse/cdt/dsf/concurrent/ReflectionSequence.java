// Stand-in for the host (Eclipse IDE / CDT), see README: a sequence whose steps are its @Execute methods, named by getExecutionOrder (a name with no order of its own is a step).
package org.eclipse.cdt.dsf.concurrent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class ReflectionSequence extends Sequence {

	public static final String GROUP_TOP_LEVEL = "GROUP_TOP_LEVEL";

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Execute {
	}

	public ReflectionSequence(DsfExecutor executor, RequestMonitor rm) { super(executor, rm); }
	protected abstract String[] getExecutionOrder(String group);

	@Override
	public Step[] getSteps() {
		List<Step> steps = new ArrayList<>();
		addSteps(GROUP_TOP_LEVEL, steps);
		return steps.toArray(new Step[0]);
	}

	private void addSteps(String group, List<Step> steps) {
		for (String name : getExecutionOrder(group)) {
			if (getExecutionOrder(name) != null) {
				addSteps(name, steps);
				continue;
			}
			Method method;
			try {
				method = getClass().getMethod(name, RequestMonitor.class);
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException("No @Execute method " + name + "(RequestMonitor) in " + getClass().getName(), e);
			}
			// No rollback method is looked up, so each step keeps the rollBack of Step, which only
			// completes; CDT's ReflectionSequence also binds @RollBack methods.
			steps.add(new Step() {
				@Override
				public void execute(RequestMonitor rm) {
					try {
						method.invoke(ReflectionSequence.this, rm);
					} catch (IllegalAccessException | InvocationTargetException e) {
						Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
						rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", name + " failed: " + cause, cause));
					}
				}
			});
		}
	}
}
