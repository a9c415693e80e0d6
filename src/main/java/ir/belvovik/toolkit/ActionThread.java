/*
 * Thread that, when run, passes the command widget's user data as a string to the midlet's
 * processAction.
 */
package ir.belvovik.toolkit;

import unnamed.Widget;

final class ActionThread
  extends Thread
{
  private final Widget command;
  
  ActionThread(StateChangeHandler handler, Widget command)
  {
    this.command = command;
  }
  
  @Override
  public final void run()
  {
    Midlet.instance.processAction(this.command.getUserData().toString());
  }
}
