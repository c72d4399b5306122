package IxveZo;

import java.util.function.Supplier;

/**
 * The qbDelete&lt;E&gt; operations: read the transaction or list object of the id (to know it and
 * its type) and delete it from QuickBooks. Each entity's operation names its component.
 */
public abstract class DeleteEntity extends QbRequestBase implements Operation {
	private final String name;
	private final Supplier<? extends EntityBase> component;

	protected DeleteEntity(String name, Supplier<? extends EntityBase> component) {
		this.name = name;
		this.component = component;
	}

	public String getInfo() {
		return "<rsb:info desc='Deletes a " + name + " from QuickBooks.'>" + namespaceDecl + commonParams + "<input name=id desc='The id of the " + name
				+ " to delete.' required=true/><output name=id desc='The id of the deleted " + name + ".'/>"
				+ "<output name=success desc='Whether the " + name + " was deleted.'/></rsb:info>";
	}

	public void execute(RequestParams p) throws QbException {
		if (StringUtil.isEmpty(p.get("id"))) throw new ValidationException("Please enter the ID of the " + name + " you want to delete.");
		EntityBase e = component.get();
		e.config("EnforceMaxLength=False");
		e.setQbxmlVersion(p.get("qbxmlversion"));
		if (!StringUtil.isEmpty(p.get("conn"))) e.setConnectionString(p.get("conn"));
		e.setId(p.get("id"));
		logMessage(p, "Delete request: " + name + " " + p.get("id"));
		e.delete();
		p.setOutput("id", p.get("id"));
		p.setOutput("success", "true");
		p.nextRow();
	}
}
