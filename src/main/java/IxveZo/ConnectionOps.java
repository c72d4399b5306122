/*
 * Declares the operations a connection offers: writing a raw line, setting an attribute on a named
 * object, searching objects by value arrays, by a parameter map or by name, and reading or storing
 * an object's parameter map.
 */
package IxveZo;

import java.io.IOException;

public interface ConnectionOps {
    void writeLine(String line) throws IOException;

    void setAttribute(String objectName, String attribute, String value) throws QbException;

    String findValues(String objectName, String[] names, String[] values) throws QbException;

    String findByObject(String objectName, ParamMap paramMap, String[] fields) throws QbException;

    String findByName(String objectName, String name, String[] fields) throws QbException;

    ParamMap getObject(String name) throws QbException;

    void putObject(String name, ParamMap paramMap) throws QbException;
}
