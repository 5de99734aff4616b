/*
 * Lets an init step report its result: fail with a code and a message, or passToNext to continue.
 */
package cn.ralvidor.ejoya.main.init;

public interface InitStateCallback {
  void fail(int code, String msg);
  void passToNext();
}
