package IxveZo;

import java.lang.reflect.Method;

/**
 * An operation registered as a method: it calls the method on its target with the request.
 */
class MethodOperation implements Operation {
	private Object target;
	private Method method;

	public MethodOperation(Object target, Method method) {
		this.target = target;
		this.method = method;
	}

	public String getInfo() {
		return "<rsb:info desc='" + method.getName() + "'></rsb:info>";
	}

	public void execute(RequestParams params) throws QbException {
		try {
			method.invoke(target, params);
		} catch (java.lang.reflect.InvocationTargetException e) {
			if (e.getCause() instanceof QbException) throw (QbException) e.getCause();
			throw new QbException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new QbException(e);
		}
	}
}
