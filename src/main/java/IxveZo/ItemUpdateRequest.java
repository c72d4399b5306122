/*
 * Updates an existing item record. execute copies the request inputs onto a new ItemEntity in a
 * fixed order, requires a non-empty id, calls update, and only then writes the entity and related
 * outputs. getDescription builds the XML that describes those inputs and outputs, and getInfo
 * returns that same text.
 */
package IxveZo;

public class ItemUpdateRequest extends ItemRequestBase implements RequestHandler
{
  public String getInfo() { return getDescription(); }
  public void execute(RequestParams inputs) throws QbException
  {
    ItemEntity entity = new ItemEntity();
    // Every failure in this block, including the missing-id check, leaves wrapped in a
    // ValidationException.
    try {
      applyCommonInputs(inputs, entity);

      if (StringUtil.isNullOrEmpty(inputs.get("id"))) {
        throw new ValidationException("Please enter the ID of the Item you want to update.");
      }

      entity.setId(inputs.get("id"));

      // Only an absent newname is skipped. An empty string is still set as the name, whereas id
      // must be non-empty.
      if (inputs.get("newname") != null) {
        entity.setName(inputs.get("newname"));
      }

      applyItemInputs(inputs, entity);
      applyAccountInputs(inputs, entity);

      // All inputs are applied before this call, so any value set after it would not reach the
      // stored item.
      entity.update();

      outputEntity(inputs, entity);
      outputRelated(inputs, entity);
    }
    catch (Exception e) {
      throw new ValidationException(e);
    }
  }

  public String getDescription() {
    StringBuffer xml = new StringBuffer();

    xml.append("<rsb:info                      desc='Updates an Item in QuickBooks.'>");
    xml.append(connectionInputs);
    xml.append(commonInputs);

    // Marked required here to match the non-empty id check that execute performs.
    xml.append("<input name=id                 desc='The item ID. The item must exist in QuickBooks Item list.' required=true/>");
    xml.append("<input name=newname            desc='The new item new name if you want to change this as well.'/>");
    xml.append("<input name=account            desc='Account name this item is associated with.'/>");
    xml.append("<input name='outputitem'         desc='The type of item to output. Unless otherwise specified, each output item will be an entity.' default='entity' values='entity,lineitem,salestaxitem'/>");

    xml.append(itemInputs);
    xml.append(priceInputs);

    xml.append("<input name=type               desc='Item type to update.' />");
    xml.append("<input name=cogsaccount        desc='Cost of Goods Sold account for this item.' />");
    xml.append("<input name=assetaccount       desc='Inventory asset account for this item (if this is an inventory item).'/>");

    xml.append(itemOutputs);
    xml.append("</rsb:info>");
    return xml.toString();
  }

  @Override
  protected int getMode() {
    return 1;
  }
}
