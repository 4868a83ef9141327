package com.bea.p13n.management.data.repository;

/**
 * Base for repository messages. Metadata is created with the message, so it is present unless
 * replaced with null.
 */
public abstract class Message
  extends XmlMarshalableDocument
  implements XmlMarshalable
{
  private MessageMetadata mMessageMetadata = new MessageMetadata();
  private MessageExecutor mMessageExecutor;

  public MessageMetadata getMessageMetadata() {
    return mMessageMetadata;
  }

  public void setMessageMetadata(MessageMetadata messageMetadata) {
    mMessageMetadata = messageMetadata;
  }


  public String getXmlName() { return getClassXmlName(); }

  /**
   * When the metadata is null it is left out. xmlUnmarshal keeps the current metadata if none is
   * read.
   */
  public void xmlMarshal(XmlMarshallingContext ctx) throws XmlMarshalException
  {
    if (mMessageMetadata != null) {
      ctx.marshal(mMessageMetadata.getXmlName(), mMessageMetadata);
    }
  }

  public void xmlUnmarshal(XmlUnmarshallingContext ctx) throws XmlMarshalException
  {
    XmlMarshalable marshalable = ctx.unmarshal("MessageMetadata");
    if (marshalable != null) {
      mMessageMetadata = (MessageMetadata) marshalable;
    }
  }

  public static String getClassXmlName()
  {
    return "message";
  }

  /**
   * Set the sender of this Message.  If no sender was set before and the
   * metadata has no repository yet, the repository is set to the sender.
   *
   * @param sender the sender of this Message.
   */
  public void setSender(MessageExecutor sender)
  {
    // Only the first sender stamps the repository, and only if none is already set. Later senders
    // replace the executor but leave the repository unchanged.
    if(mMessageExecutor == null && mMessageMetadata.getRepository() == null)
      mMessageMetadata.setRepository(sender.toString());

    mMessageExecutor = sender;
  }

  /**
   * Get the sender of this <code>Message</code>.
   *
   * @return the <code>MessageExecutor</code> that sent this.
   */
  public MessageExecutor getSender()
  {
    return mMessageExecutor;
  }
}
