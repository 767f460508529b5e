/*
 * Sends pull-to-refresh UI callbacks to a singly linked list of handlers, and the chain object
 * itself is the head node. addHandler fills an empty head first. Otherwise it walks to the tail
 * and appends a new node, unless some node already holds the same instance. Each callback walks
 * from this node along next and skips nodes whose handler is null, so handlers receive events in
 * the order they were added.
 */
package pullrefresh;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * UI变化行为链(链表实现).
 *
 */
public class PtrUiHandlerChain implements PtrUiHandler {

    /**
     * 下一个节点.
     */
    public PtrUiHandlerChain next;

    /**
     * UI-变化行为.
     */
    public PtrUiHandler handler;


    /**
     * A null handler or a null head leaves the chain unchanged.
     */
    public static void addHandler(PtrUiHandlerChain header, PtrUiHandler ptrUiHandler) {
        if (ptrUiHandler == null) {
            return;
        }
        if (header == null) {
            return;
        }
        // 如果头元素上为空, 则作为头元素.
        if (header.handler == null) {
            header.handler = ptrUiHandler;
            return;
        }
        // 否则添加为后元素.
        PtrUiHandlerChain cur = header;
        PtrUiHandlerChain prev;
        // Each node is checked for the same instance, and when the loop ends prev is the tail.
        // Example: with A and B added, adding A again returns early, while adding C gives A -> B
        // -> C.
        while (true) {
            if (cur.containsHandler(ptrUiHandler)) {
                return;
            }
            prev = cur;
            cur = cur.next;
            if (cur == null) {
                break;
            }
        }
        cur = new PtrUiHandlerChain();
        cur.handler = ptrUiHandler;
        prev.next = cur;
    }

    public static PtrUiHandlerChain create() {
        return new PtrUiHandlerChain();
    }

    public final PtrUiHandler getHandler() {
        return handler;
    }

    @Override
    public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        PtrUiHandlerChain cur = this;
        while (true) {
            PtrUiHandler handler = cur.getHandler();
            if (handler != null) {
                handler.onUIReset(frame);
            }
            cur = cur.next;
            if (cur == null) {
                break;
            }
        }
    }

    @Override
    public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        // Unlike the other callbacks, this one checks the head first and returns without visiting
        // later nodes when the head has no handler.
        if (!hasHandler()) {
            return;
        }
        PtrUiHandlerChain cur = this;
        while (true) {
            PtrUiHandler handler = cur.getHandler();
            if (handler != null) {
                handler.onUIRefreshPrepare(frame);
            }
            cur = cur.next;
            if (cur == null) {
                break;
            }
        }
    }

    @Override
    public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        PtrUiHandlerChain cur = this;
        while (true) {
            PtrUiHandler handler = cur.getHandler();
            if (handler != null) {
                handler.onUIRefreshBegin(frame);
            }
            cur = cur.next;
            if (cur == null) {
                break;
            }
        }
    }

    @Override
    public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        PtrUiHandlerChain cur = this;
        while (true) {
            PtrUiHandler handler = cur.getHandler();
            if (handler != null) {
                handler.onUIRefreshComplete(frame);
            }
            cur = cur.next;
            if (cur == null) {
                break;
            }
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        PtrUiHandlerChain cur = this;
        while (true) {
            PtrUiHandler handler = cur.getHandler();
            if (handler != null) {
                handler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }
            cur = cur.next;
            if (cur == null) {
                break;
            }
        }
    }


    /**
     * Compares by reference rather than equals() and looks only at this node. An empty node never
     * matches, even when the argument is null.
     */
    public final boolean containsHandler(PtrUiHandler handler) {
        if (this.handler == null) {
            return false;
        }
        if (this.handler == handler) {
            return true;
        }
        return false;
    }

    public boolean hasHandler() {
        return handler != null;
    }
}
