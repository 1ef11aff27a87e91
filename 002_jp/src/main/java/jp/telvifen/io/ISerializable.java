package jp.telvifen.io;

/**
 * An object stored in the exported model; ReadStream creates it by its type id and then lets it
 * read its own body.
 */
public interface ISerializable
{
	public void read(ReadStream r) throws Exception;
}
