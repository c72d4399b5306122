package IxveZo;

import java.util.Map;

/**
 * RequestParams under the name some operations use.
 */
public class QbRequest extends RequestParams {
	protected QbRequest(ParamMap input, Map<String, Object> services, ResultCollector listener) {
		super(input, services, listener);
	}
}
