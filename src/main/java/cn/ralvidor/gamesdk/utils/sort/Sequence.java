/*
 * Supplies the ordered comparator names that SortStrategy builds from.
 */
package cn.ralvidor.gamesdk.utils.sort;

public interface Sequence {
    String[] sequence();
}
