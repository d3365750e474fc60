/*
 * Combines the ServiceBase implementation with the ServiceContract interface and adds no members.
 */
package unnamed;

public abstract class AbstractServiceBase extends ServiceBase implements ServiceContract {

}
