/*
 * Error codes built from a base value: EMPTY is 1000301 and EMPTY_LIST is 1000302.
 */
package cn.ralvidor.ejoya.base;

public interface Constants {

    int BASE_ERROR_CODE = 1000300;
    int EMPTY = BASE_ERROR_CODE + 1;
    int EMPTY_LIST = BASE_ERROR_CODE + 2;
    String ERROR_MSG = "no ad return";



}
