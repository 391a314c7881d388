/*
 * A package-private interface whose implementers supply one refresh operation, taking no arguments
 * and returning nothing.
 */
package ui;

interface Controller {

    void refresh();
}
