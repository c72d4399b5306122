package IxveZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One run of an operation: its input item, the output rows it writes, the services it may use
 * ("language.service") and the running of other operations with their rows handed back.
 * Inputs that the operation's rsb:info gives a default for start with that default. When the info
 * declares a namespace (&lt;ns prefix=qb ...&gt;), output names are written with its prefix.
 * QbRequest, QbRequestContext and QueryRunner are this class under the names its callers use;
 * runs are made as QueryRunner.
 */
public class RequestParams {
	private static final Pattern INPUT = Pattern.compile("<input\\s+name=['\"]?([^'\"\\s>]+)['\"]?([^>]*)>");
	private static final Pattern DEFAULT = Pattern.compile("\\b(?:default|def)=(['\"])(.*?)\\1");
	private static final Pattern NAMESPACE = Pattern.compile("<ns\\s+prefix=['\"]?(\\w+)");

	protected ParamMap input;
	protected ParamMap outputs = ParamMap.create();
	protected ParamMap current = ParamMap.create();
	protected List<ParamMap> rows = new ArrayList<ParamMap>();
	protected ResultCollector listener;
	protected Map<String, Object> services;
	protected String prefix;

	protected RequestParams(ParamMap input, Map<String, Object> services, ResultCollector listener) {
		this.input = input;
		this.services = services == null ? new HashMap<String, Object>() : services;
		this.listener = listener;
	}

	/**
	 * Runs an operation (or the operation of a sub-operation name) on a copy of the input and
	 * returns its output rows, each also handed to the listener as it is written.
	 */
	public static List<ParamMap> run(Object operation, ParamMap input, Map<String, Object> services, ResultCollector listener) throws QbException {
		Operation op = operation instanceof Operation ? (Operation) operation : Helper.lookup(String.valueOf(operation));
		ParamMap in = ParamMap.create();
		if (input != null) in.copyFrom(input);
		QueryRunner request = new QueryRunner(in, services, listener);
		String info = op.getInfo();
		if (info != null) {
			Matcher m = INPUT.matcher(info);
			while (m.find()) {
				Matcher d = DEFAULT.matcher(m.group(2));
				String name = m.group(1).replace("#", "");
				if (d.find() && in.getCount(name) == 0 && !name.equals("*")) in.put(name, d.group(2));
			}
			Matcher ns = NAMESPACE.matcher(info);
			if (ns.find()) request.prefix = ns.group(1);
		}
		op.execute(request);
		return request.rows;
	}

	/** Runs another operation with this one's services. */
	public List<ParamMap> execute(Object operation, ParamMap input, ResultCollector listener) throws QbException {
		return run(operation, input, services, listener);
	}

	public List<ParamMap> run(Object operation, ParamMap input, ResultCollector listener) throws QbException {
		return execute(operation, input, listener);
	}

	// --- inputs

	public String get(String name) { return input.get(name); }
	public String getValue(String name) { return input.get(name); }
	public String getParam(String name) { return input.get(name); }
	public String getInput(String name) { return input.get(name); }
	public String getParameter(String name) { return input.get(name); }

	/** The index-th value (from 0) of an input, or null. */
	public String getIndexedValue(String name, int index) { return input.getAt(name, index); }
	public String getIndexedParam(String name, int index) { return input.getAt(name, index); }
	public String getIndexedParameter(String name, int index) { return input.getAt(name, index); }
	public String getValueAt(String name, int index) { return input.getAt(name, index); }
	public String getInputAt(String name, int index) { return input.getAt(name, index); }
	public String getParam(String name, int index) { return input.getAt(name, index); }
	public String getValue(String name, int index) { return input.getAt(name, index); }

	public int getCount(String name) { return input.getCount(name); }
	public int countParams(String name) { return input.getCount(name); }
	public int getParamCount(String name) { return input.getCount(name); }
	public int getParameterCount(String name) { return input.getCount(name); }
	public int getValueCount(String name) { return input.getCount(name); }

	public ParamMap getParams() { return input; }
	public ParamMap getMetadata() { return input; }
	public ParamMap getMeta() { return input; }
	public ParamMap getRowMetadata() { return input; }
	public ParamMap getParamMap() { return input; }
	public ParamMap getInputRow() { return input; }
	public ParamMap getInputs() { return input; }

	public void setInput(String name, String value) { input.put(name, value); }

	public ParamMap newParams() { return ParamMap.create(); }
	public ParamMap newParamMap() { return ParamMap.create(); }

	// --- services

	public Object getService(String name) { return services.get(name); }
	public Object getAttribute(String name) { return services.get(name); }

	/** The output attributes every row of this run starts with. */
	public ParamMap getOutputs() { return outputs; }

	// --- outputs

	private String outputName(String name) {
		return prefix == null || name.indexOf(':') >= 0 ? name : prefix + ":" + name;
	}

	/** Sets an output of the current row ("name#" appends a value). */
	public void setOutput(String name, String value) { current.put(outputName(name), value); }
	public void setValue(String name, String value) { setOutput(name, value); }
	public void setParam(String name, String value) { setOutput(name, value); }
	public void set(String name, String value) { setOutput(name, value); }
	public void put(String name, String value) { setOutput(name, value); }
	public void setAttribute(String name, String value) { setOutput(name, value); }

	/** Sets the index-th value (from 0) of an output of the current row. */
	public void setOutputAt(String name, String value, int index) { current.setIndexed(outputName(name), value, index); }
	public void putAt(String name, String value, int index) { setOutputAt(name, value, index); }

	/** Writes the current row and starts the next one. */
	public void nextRow() throws QbException {
		ParamMap row = current;
		current = ParamMap.create();
		rows.add(row);
		if (listener != null) listener.addResult(row);
	}

	public void endRow() throws QbException { nextRow(); }
	public void addRow() throws QbException { nextRow(); }
	public void finishRow() throws QbException { nextRow(); }
	public void commitRow() throws QbException { nextRow(); }
	public void pushRow() throws QbException { nextRow(); }
	public void send() throws QbException { nextRow(); }
	public void flush() throws QbException { nextRow(); }
	public void push() throws QbException { nextRow(); }
	public void pushItem() throws QbException { nextRow(); }
	public void pushOutput() throws QbException { nextRow(); }
	public void commitItem() throws QbException { nextRow(); }
	public void finish() throws QbException { nextRow(); }

	/** Drops the current row's values and starts it again. */
	public void setCurrentItem(Object item) { current = item instanceof ParamMap ? (ParamMap) item : ParamMap.create(); }
	public void beginItem(Object item) { setCurrentItem(item); }
	public void resetItem(Object item) { setCurrentItem(item); }
	public void setOutputItem(Object item) { setCurrentItem(item); }

	/** The rows written so far. */

	/** Makes rows and reads the current one. */
	public QbRowFactory getRowFactory() {
		return new QbRowFactory(this);
	}

	ParamMap currentRow() {
		return current;
	}
}
