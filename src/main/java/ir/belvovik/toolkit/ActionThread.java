package ir.belvovik.toolkit;

import unnamed.Widget;

final class ActionThread
  extends Thread
{
  private final Widget command;
  
  ActionThread(StateChangeHandler paramStateChangeHandler, Widget paramWidget)
  {
    this.command = paramWidget;
  }
  
  @Override
  public final void run()
  {
    Midlet.instance.processAction(this.command.getUserData().toString());
  }
}
