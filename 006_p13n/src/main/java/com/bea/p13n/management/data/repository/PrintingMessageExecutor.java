/*
 * Prints one line per recognized message to a Writer. Start and End messages for syncs and
 * refreshes open and close a brace block, and lines inside the block are indented one space per
 * open level. Other message types print nothing.
 */
package com.bea.p13n.management.data.repository;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class PrintingMessageExecutor
  implements MessageExecutor
{

  private Writer writer = null;

  public PrintingMessageExecutor() {
    // The default writes to System.out through a PrintWriter.
    this(new PrintWriter(System.out));
  }

  public PrintingMessageExecutor(Writer writer) {
    this.writer = writer;
  }

  private void println(String message) throws MessageException{
    try {
      // Each line ends with "\n\r" and is flushed at once. An IOException becomes a
      // MessageException.
      writer.write(getIndent()+message+"\n\r");
      writer.flush();
    }
    catch (IOException e) {
      throw new MessageException("Caught exception writing to the output writer.", e);
    }
  }

  /**
   * Nesting depth is shared by all callers. executeMessage is synchronized, so the increments and
   * decrements stay in order.
   */
  int indent = 0;

  public synchronized void executeMessage (Message message)
    throws MessageException
  {
    if(message instanceof StartDataSync) {
      StartDataSync startDataSync = (StartDataSync)message;
      println("Start Sync: "+startDataSync.getMessageMetadata().getRepository()+": "+
              startDataSync.getDataSyncResultCount()+":"+startDataSync.getDataItemOperationResultCount());
      println("{");
      indent++;
    }
    else if (message instanceof EndDataSync) {
      // Depth is lowered before printing, so the closing brace lines up with its opening one.
      indent--;
      println("}");
      println("End Sync: " + message.getMessageMetadata().getRepository());
    }
    else if (message instanceof DataItemOperationResult) {
      DataItemOperationResult op = (DataItemOperationResult)message;
      println(op.getUri()+" "+op.getAction()+": "+op.getOperationResult().getXmlName());

    }
    else if (message instanceof StartRefresh) {
      println("Start Refresh: " + message.getMessageMetadata().getRepository());
      println("{");
      indent++;
    }
    else if (message instanceof EndRefresh) {
      indent--;
      println("}");
      println("End Refresh: " + message.getMessageMetadata().getRepository());
    }
  }

  private String getIndent() {
    char[] indentArray;
    // A negative depth, from more End messages than Start messages, prints no indent.
    if(indent>=0)
      indentArray=new char[indent];
    else{
      indentArray = new char[0];
    }
    for(int n = 0; n < indentArray.length; n++){
      indentArray[n] =' ';
    }
    return new String(indentArray);
  }


}
