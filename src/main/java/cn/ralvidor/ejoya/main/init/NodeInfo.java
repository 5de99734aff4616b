/*
 * Immutable pairing of a position and an init step; InitFlow.register takes the step itself and
 * assigns positions on its own.
 */
package cn.ralvidor.ejoya.main.init;

public class NodeInfo {
    private int index;
    private AbsState state;

    public NodeInfo(int index, AbsState state) {
        this.index = index;
        this.state = state;
    }

    public int getIndex() {
        return index;
    }

    public AbsState getState() {
        return state;
    }
}
