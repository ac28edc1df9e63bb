/*
 * Doubly linked node holding one untyped value; menu items live in these.
 */
package unnamed;

public final class ListNode {
	public Object value;
	
	public ListNode previous;
	public ListNode next;
	
	public ListNode(Object value) {
		this.value = value;
	}
}
