package IxveZo;

import java.util.Map;

/**
 * RequestParams as the runner of other operations (see RequestParams.execute).
 */
public class QbRequestContext extends QbRequest {
	protected QbRequestContext(ParamMap input, Map<String, Object> services, ResultCollector listener) {
		super(input, services, listener);
	}
}
