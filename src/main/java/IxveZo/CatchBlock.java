/*
 * Implements a script catch element. The constructor checks where the node sits and which
 * attributes it has. A caller then passes an error to setError, and process decides whether the
 * error's code matches; if it does, process runs the child elements with an error item in scope.
 * The caught flag, the cached code value and the error item all persist across process calls, so
 * setError must come before each process call.
 */
package IxveZo;

import java.util.Enumeration;

public class CatchBlock
  implements ScriptElement
{
  private static final String ERROR_VAR_NAME = "_error";
  private String errorVarName = null;
  private ScriptExpression codeExpr;
  private String codeValue;
  private boolean caught;
  private QbException error;
  private ScriptNode node;
  private ScriptItem errorVars;
  
  public CatchBlock(ScriptNode node)
    throws ScriptSyntaxException
  {
    this.node = node;
    this.caught = false;
    
    NodeValidator.validate(this.node.getParent());
    // Only call, try, render or script parents are accepted, so a misplaced catch fails as soon as
    // the element is built.
    String parentname = this.node.getParent().getLocalName();
    if ((!parentname.equals("call")) && (!parentname.equals("try")) && 
      (!parentname.equals("render")) && (!parentname.equals("script"))) {
      throw new ScriptSyntaxException("rsb:catch", "rsb:catch is not allowed as a child of " + this.node.getParent().getQualifiedName() + ".", this.node);
    }
    int setCount = 0;
    
    // Without a code attribute every error is caught
    this.codeExpr = new ScriptExpression("*", this.node);
    // Code replaces the default expression, and any other attribute name throws, so code is the
    // only attribute a catch takes.
    Enumeration attrs = this.node.attributes.elements();
    while (attrs.hasMoreElements())
    {
      NodeAttribute pinp = (NodeAttribute)attrs.nextElement();
      String name = pinp.getName();
      String value = pinp.getValue();
      if (name.equals("code"))
      {
        this.codeExpr = new ScriptExpression(value, this.node);
        setCount++;
      }
      else
      {
        throw new ScriptSyntaxException("rsb:catch", "Unknown attribute " + name + ".", this.node);
      }
    }
  }
  
  public boolean isCaught()
  {
    return this.caught;
  }
  
  public void process(ConnectionContext env)
    throws QbException
  {
    env.beginStatement();
    env.setCurrentLine(this.node.lineNumber);
    if (this.error == null) {
      return;
    }
    // The code text is evaluated once and cached unless the expression is dynamic; a dynamic one
    // is evaluated on every call.
    if ((this.codeExpr.isDynamic()) || (this.codeValue == null)) {
      this.codeValue = this.codeExpr.evaluate(env);
    }
    if (NameNormalizer.matchesCode(this.error.getCode(), this.codeValue))
    {
      this.caught = true;
      
      String errorMsg = this.error.getMessage();
      if (errorMsg == null) {
        errorMsg = NameNormalizer.describe(this.error);
      }
      ScriptItem vars = env.getCurrentItem();
      if ((this.errorVars == null) || (this.errorVarName == null))
      {
        // The error item is made once, under a unique name derived from _error, and reused on
        // later calls because the finally block only empties it.
        this.errorVarName = env.createUniqueName("_error");
        this.errorVars = env.createItem(this.errorVarName);
      }
      this.errorVars.set("_description", errorMsg);
      this.errorVars.set("_message", errorMsg);
      this.errorVars.set("_code", this.error.getCode());
      this.errorVars.set("_details", this.error.getDetails());
      
      // The item is linked under the current item before being pushed, so the outer item is its
      // parent while the body runs.
      this.errorVars.setParent(vars);
      
      // Run the catch body with the error item in scope
      env.pushItem(this.errorVars);
      try
      {
        Enumeration childNodes = this.node.getChildren().elements();
        while (childNodes.hasMoreElements())
        {
          ScriptNode childNode = (ScriptNode)childNodes.nextElement();
          ScriptElement childElement = (ScriptElement)childNode.element;
          // Child nodes that carry no element are skipped.
          if (childElement != null) {
            childElement.process(env);
          }
        }
      }
      finally
      {
        // Popping in finally restores the scope even if a child throws, and clearing the name and
        // values leaves no error data in the reused item.
        env.popItem();
        
        this.errorVars.setName((String)null);
        this.errorVars.clear();
      }
    }
  }
  
  /**
   * Resetting caught stops an earlier result from carrying over to the new error.
   */
  public void setError(QbException error)
  {
    this.caught = false;
    this.error = error;
  }
}
