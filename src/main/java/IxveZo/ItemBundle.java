/*
 * Plain holder pairing a name with an array of items; the setter stores the array reference as
 * given.
 */
package IxveZo;

public class ItemBundle {
  private Item[] items;
  private String name;

  public Item[] getItems() {
    return items;
  }

  public void setItems(Item[] items) {
    this.items = items;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
