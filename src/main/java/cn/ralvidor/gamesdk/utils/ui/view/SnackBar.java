package cn.ralvidor.gamesdk.utils.ui.view;

/**
 * The message bar that an ISnackBarSupport view hands out. Nothing in the program shows one yet,
 * so it has no members of its own.
 */
public class SnackBar {
}
