/*
 * Callbacks for an activated focused item, or for command 0 (left) or 1 (right).
 */
package unnamed;

public interface MenuListener {
	public void onItemSelected(MenuItem item);
	public void onCommand(int cmd);
}
