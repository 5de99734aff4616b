/*
 * An empty class that declares no fields, methods or constructors.
 */
package cn.ralvidor.ejoya.webview.config;

public class ErrorLogConst {
}
