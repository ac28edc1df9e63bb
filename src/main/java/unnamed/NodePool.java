/*
 * Doubly linked list with head, tail and a size count; one static instance is a shared supply of
 * nodes. obtain takes that list's first node and gives it the new value, or allocates a node when
 * the list is empty. addFirst and addLast overwrite both links, so a reused node's old links do no
 * harm.
 */
package unnamed;

public final class NodePool {

	private static NodePool instance;

	public ListNode head;
	public ListNode tail;
	public int size;

	/**
	 * Synchronized on the class, so two callers cannot take the same node.
	 */
	public static final synchronized ListNode obtain( Object value ) {

		if ( instance.isEmpty() ) {

			return new ListNode( value );
		}

		ListNode node = instance.head;
		instance.unlink( node );
		node.value = value;
		return node;
	}

	public final void reset() {

		head = tail = null;
		size = 0;
	}

	public final boolean isEmpty() {

		return head == null;
	}

	public final void addFirst( ListNode node ) {

		node.next = head;
		node.previous = null;
		if ( head != null ) {

			head.previous = node;
		}
		else {

			tail = node;
		}

		head = node;
		++size;
	}

	public final void addLast( ListNode node ) {

		node.previous = tail;
		node.next = null;
		if ( tail != null ) {

			tail.next = node;
		}
		else {

			head = node;
		}

		tail = node;
		++size;
	}

	/**
	 * Assumes the node is in this list: neighbours, head or tail and size change without checks,
	 * and the node keeps its own links.
	 */
	public final void unlink( ListNode node ) {

		ListNode next = node.next;
		ListNode previous = node.previous;
		if ( next == null ) {

			tail = previous;
		}
		else {

			next.previous = previous;
		}
		if ( previous == null ) {

			head = next;
		}
		else {

			previous.next = next;
		}
		--size;
	}

	/**
	 * Unlinks the node only when this list holds it, so a node of another list is left alone.
	 */
	public final void remove( ListNode node ) {

		for ( ListNode n = head; n != null; n = n.next ) {

			if ( n == node ) {

				unlink( node );
				return;
			}
		}
	}

	static {

		NodePool.instance = new NodePool();
	}
}
