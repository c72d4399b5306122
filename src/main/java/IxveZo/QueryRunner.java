package IxveZo;

import java.util.Map;

/**
 * RequestParams as it is made for a run (see RequestParams.run).
 */
public class QueryRunner extends QbRequestContext {
	protected QueryRunner(ParamMap input, Map<String, Object> services, ResultCollector listener) {
		super(input, services, listener);
	}
}
