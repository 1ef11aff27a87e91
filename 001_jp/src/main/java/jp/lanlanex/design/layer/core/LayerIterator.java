package jp.lanlanex.design.layer.core;

import java.util.Iterator;

/**
 * Walks the layer trees under one or more root containers depth first, returning each container
 * before its children. The instance is its own Iterable, so it can be traversed only once.
 */
public class LayerIterator implements Iterable, Iterator
{
	//---------------------------------------------------------------------------
	//
	//	p	r	o	p	e	r	t	y
	//
	private ContainerLayer[] layers;
	/**
	 * When true, roots are taken from last to first and children from last to first; when false,
	 * both run first to last.
	 */
	private boolean forward;
	
	/**
	 * The layer the next advance returns; null once iteration has ended.
	 */
	private ILayer next;
	private ILayer current;
	/**
	 * Position of the root whose tree is being walked.
	 */
	private int index;
	
	//---------------------------------------------------------------------------
	//
	//	L	i	f	e	-	c	y	c	l	e
	//
	public LayerIterator( ContainerLayer layer , boolean forward )
	{
		this( new ContainerLayer[]{ layer }, forward );
	}
	public LayerIterator( ContainerLayer[] layers , boolean forward)
	{
		// At least one root is required, since the first pending layer is read from the array.
		if( ( layers == null ) || ( layers.length < 1 ) )throw new RuntimeException( "Illegal State" );
		this.forward = forward;
		this.layers = layers;
		
		index = forward ? ( layers.length - 1 ) : 0;
		
		next = layers[ index ];
	}
	
	//---------------------------------------------------------------------------
	//
	//	p	u	b	l	i	c	 	m	e	t	h	o	d	 	-	 	I	t	e	r	a	t	e
	//
	/*** check if next is exist or not */
	@Override
	public boolean hasNext( )
	{
		if( next != null )return true;
		return false;
	}
	/*** advance to next */
	public ILayer advance( )
	{
		// Returns null once exhausted instead of throwing.
		if( next == null )return null;
		// Returns the pending layer and moves next on to its successor.
		current = forward ? stepBackward( ) : stepForward( );
		return current;
	}
	/*** skip the children of the current layer */
	public void skipContainer( )
	{
		// Replaces the pending layer with the sibling after current, so current's children are not
		// visited. current must already be set by an earlier advance.
		if( next == null )return;
	
		ILayer next_temp;
		ILayer temp = current;
		
		next_temp = null;
		if( forward )
		{
			while( true )
			{
				ILayer sibling = temp.getPreviousSibling();
				if( sibling != null )
				{
					next_temp = sibling;
					break;
				}
				else
				{
					//	traverse up to parent if necessary
					temp = temp.getParent();
					// Climbing stops at the current root, because its siblings lie outside the
					// walked tree.
					if( ( layers[ index ] == temp ) || ( temp == null ) )break;
				}
			}
			
			// is retrieved layer is in proper position?
			if( next_temp == null )
			{
				// No sibling is left, so move on to the neighbouring root, or end iteration past
				// either end of the array.
				if( ( --index < 0 ) || ( index >= layers.length ) )
				{
					next_temp = null;
				}
				else
				{
					next_temp = layers[ index ];
				}
			}
		}
		else
		{
			while( true )
			{
				ILayer sibling = temp.getNextSibling();
				if( sibling != null )
				{
					next_temp = sibling;
					break;
				}
				else
				{
					//	traverse up to parent if necessary
					temp = temp.getParent( );
					if( ( layers[ index ] == temp ) || ( temp == null ) )break;
				}
			}
			
			// is retrieved layer is in proper position?
			if( next_temp == null )
			{
				if( ( ++index < 0 ) || ( index >= layers.length ) )
				{
					next_temp = null;
				}
				else
				{
					next_temp = layers[ index ];
				}
			}
		}
		next = next_temp;
	}
	/* implement iterator for backward scan */
	private ILayer stepBackward( )
	{
		ILayer old = next;
		ILayer current_temp;
		
		
		current_temp = null;	
		// Descend first, so a container is returned before its children.
		if( ( old instanceof ContainerLayer ) && ( ((ContainerLayer)old).getChildCount() > 0 ) )
		{
			//	container has children: retrieve last child
			current_temp = ((ContainerLayer)old).getLastChild( ).getLayer( );
		}
		else
		{
			//	Check if retrieving layer is outside of draw scope.
			if( layers[ index ] != old )
			{
				// Only a non-root layer looks at siblings; a root has none in scope.
				ILayer temp = old;
				while( true )
				{
					if( temp == null )break;
					ILayer sibling = temp.getPreviousSibling();
					if( sibling != null )
					{
						current_temp = sibling;
						break;
					}
					else
					{
						//	traverse up to parent if necessary
						temp = temp.getParent( );
						// Stop climbing at the root so that no sibling outside its tree is
						// returned.
						if( layers[ index ] == temp )break;
					}
				}
				
				//	no more layer to retrieve (reached the limit of parents )
				if( temp == null )current_temp = null;
			}
			else
			{
				//	no more layer to retrieve (cannot retrieve over draw layer)
				current_temp = null;
			}
		}
		
		//	if no more layer in this container.
		//	traverse to upper container.
		if( current_temp == null )
		{
			// The current tree is exhausted: continue with the preceding root, or end after the
			// first one.
			if( ( --index < 0 ) || ( index >= layers.length ) )
			{
				current_temp = null;
			}
			else
			{
				current_temp = layers[ index ];
			}
		}
		
		next = current_temp;
		
		//	return current layer
		return old;
	}
	/* implement iterator for forward scan */
	private ILayer stepForward( )
	{
		ILayer old = next;
		ILayer current_temp;
		
		current_temp = null;
		if( ( old instanceof ContainerLayer ) && ( ((ContainerLayer)old).getChildCount() > 0 ) )
		{
			//	container has children: retrieve first child
			current_temp = ((ContainerLayer)old).getFirstChild( ).getLayer( );
		}
		else
		{
			//	Find next layer.
			ILayer temp = old;
			while( true )
			{
				if( temp == null )break;
				
				ILayer sibling = temp.getNextSibling( );
				if( sibling != null )
				{
					current_temp = sibling;
					break;
				}
				else
				{
					//	traverse up to parent if necessary
					temp = temp.getParent();
					
					//	stop at the current root layer
					if( layers[ index ] == temp )break;
				}
			}
		}
		
		//	if no more layer in this container.
		//	traverse to upper container.
		if( current_temp == null )
		{
			// The current tree is exhausted: continue with the following root, or end after the
			// last one.
			if( ( ++index < 0 ) || ( index >= layers.length ) )
			{
				current_temp = null;
			}
			else
			{
				current_temp = layers[ index ];
			}
		}
		
		next = current_temp;
		
		//	return current layer
		return old;
	}
	/*** Not implemented. */
	@Override
	public void remove()
	{
		// Removal is not supported.
		throw new RuntimeException( "Not Implemented" );
	}
	
	//---------------------------------------------------------------------------
	//
	//	p	u	b	l	i	c	 	m	e	t	h	o	d	 	-	 	I	t	e	r	a	b	l	e
	//
	/*** Iterable implementation */
	@Override
	public Iterator iterator( )
	{
		// Returns this, so a second for-each over the same instance yields nothing.
		return this;
	}
	
	//---------------------------------------------------------------------------
	//
	//	p	u	b	l	i	c	 	m	e	t	h	o	d	 	-	 	I	t	e	r	a	t	o	r
	//
	@Override
	public Object next( )
	{
		return this.advance( );
	}
}
