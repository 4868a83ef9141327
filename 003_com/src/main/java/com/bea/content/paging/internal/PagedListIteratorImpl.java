package com.bea.content.paging.internal;

import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.ContentListKeys;
import com.bea.content.paging.IPagedListIterator;
import com.bea.p13n.util.debug.Debug;

import java.util.NoSuchElementException;

/**
 * Implementation of an iterator over a "virtual" list of items.  This implementation
 * is page-aware.
 *
 */
public final class PagedListIteratorImpl<T>
        implements IPagedListIterator<T> {

    //
    // private static fields
    //
    private static final PagingExceptionTextFormatter textFormatter = new PagingExceptionTextFormatter();
    private static final Debug DEBUG = Debug.getInstance(PagedListIteratorImpl.class);

    //
    // private fields
    //

    /**
     * Adapter supporting the actual retrieval of items to/from the
     * repository.
     */
    private ILightweightAdapter<T> adapter;

    /**
     * query meta specifying the query to be used when retrieving data and metadata
     * from the server.
     */
    private QueryMetadata queryMeta;

    /**
     * The positive number specifying how many items should be batch loaded
     * at a time.
     */
    private final int batchLoadingSize;

    /**
     * The absolute maximum size that will be browsable by this iterator.
     * Otherwise, ALL_ITEMS if this is an "all items" list.  This limits
     * all attempts to iterate through the collection.
     * <p>
     * Also see the caution for {@link com.bea.content.paging.ContentList}
     */
    private final int maxItemsSize;

    /**
     * absolute position of the next item for the "next" method.
     * this is used for peek-ahead to determine if another item exists.
     */
    private int nextItemAbsolutePos;

    /**
     * Indicates whether the current batch of items has already been loaded.
     */
    private transient boolean batchLoaded;

    /**
     * The items within the current batch
     */
    private transient QueryResult<T> queryResult;

    /**
     * The position within data space of the starting position of the
     * current batch.  Data space includes any invisible data
     * that might come before the visible collection.
     */
    private int batchStartAbsoluteDataPos;

    /** SerializableId's version number. */
    private static final long serialVersionUID = 872340;


    /**
     * This is an attempt at uniquely identifying an iterator among
     * all of those that might be in use during a request.  It will
     * be used during debug statements.  Prefer to use the method
     * getId so that you get the format right.  It is passed in
     * by the code that knows about the containing list, and
     * should be unique relative to other iterators currently
     * in use by that list.  It should not change during
     * the lifetime of the iterator.
     */
    private String instanceId;

    /**
     * Return a language neutral id for this iterator suitable
     * for use within messages to assist debugging.
     */
    private String getId() {

        // All debug lines and exception texts go through this method, so every message names the
        // iterator in the same form. A null instanceId appears as "id=null".
        return "id=" + instanceId;
    }

    /**
     * Return a new iterator implementation initialized over the range of
     * items identified by the given query meta and repository representation.
     * If necessary the iterator will batch load results using the given batch
     * loading size of items at a time.  If the items are to be paged then the
     * iterator will not move past the given max items if max size is positive.
     * If {@link ContentListKeys#ALL_ITEMS} is specified for max items then the list
     * should signify that *all* items are to be iterated over.  Also see the
     * caution for {@link com.bea.content.paging.ContentList} regarding
     * {@link ContentListKeys#ALL_ITEMS} for batch loading size.
     *
     * @param queryMeta query metadata
     * @param lwa representation adapter
     * @param batchLoadingSize positive batch loading size or {@link ContentListKeys#ALL_ITEMS}
     * if no batch loading is to be used.
     * @param maxItemsSize positive max size or {@link ContentListKeys#ALL_ITEMS}
     * if no max size is to be imposed.  If positive, then the iterator will not
     * move past the maximum using methods such as {@link #next()}.
     * @param instanceId unique identifier for this new instance, see
     * {@link #getId()}.
     * @throws IllegalArgumentException if query meta data or representation adapter is null
     * @throws RepositoryException
     */
    public PagedListIteratorImpl(QueryMetadata queryMeta, ILightweightAdapter<T> lwa,
            int batchLoadingSize, int maxItemsSize, String instanceId)
            throws RepositoryException {

        //
        // validate args
        //
        this.instanceId = instanceId;
        // instanceId is stored before anything else, so that this debug line and the
        // IllegalArgumentException messages below already carry it through getId().
        if (DEBUG.ON) {
            DEBUG.out(getId() + ": PLII ctor called" +
                    ", queryMeta=" + queryMeta +
                    ", lwa=" + lwa +
                    ", batchLoadingSize=" + batchLoadingSize +
                    ", maxItemsSize=" + maxItemsSize);
        }
        if (queryMeta == null) {
            throw new IllegalArgumentException(textFormatter.nullQueryMetaError(getId()));
        }
        if (lwa == null) {
            throw new IllegalArgumentException(textFormatter.nullAdapterError(getId()));
        }

        //
        // initialize fields
        //
        this.adapter = lwa;
        this.queryMeta = queryMeta;
        this.batchLoadingSize = batchLoadingSize;
        this.maxItemsSize = maxItemsSize;
        // No fetch happens in the constructor. The position starts at 0 and the first batch is
        // loaded lazily by the first navigation call through ensureBatchLoaded.
        clearBatch();
    }

    /**
     * Calls loadFirstBatch if the first batch has not yet been loaded.
     *
     * @throws RepositoryException
     */
    private void ensureBatchLoaded() throws RepositoryException {

        //
        // if the first batch is loaded, return
        //
        if(batchLoaded) {
            // Once loaded, the current batch is kept and replaced only by the fetches in next,
            // previous and hasNext, or by reset.
            return;
        }

        //
        // this is the first use of the list iterator, so call loadFirstBatch
        //
        loadFirstBatch();
    }

    /**
     * Request that the underlying adapter load the first batch.
     * Note that the adapter should guarantee a full batch size (or an "all items"
     * batch) unless the items between the set start position and the end of
     * collection is less than the batch size.  Also validates that the batch
     * size is not past the maximum size for the list.
     *
     * @throws RepositoryException
     */
    private void loadFirstBatch() throws RepositoryException {

        // The first batch is always fetched from position 0 and batchStartAbsoluteDataPos is set
        // to 0, whatever nextItemAbsolutePos currently is. maxItemsSize is passed to the adapter
        // so that it can cap the batch itself.
        if (DEBUG.ON) {
            DEBUG.out(getId() + ": PLII.loadFirstBatch called" +
                    " -- calling adapter to fetch first batch" +
                    ", batchLoadingSize=" + batchLoadingSize +
                    ", maxItemsSize=" + maxItemsSize);
        }

        //
        // call the adapter
        //
        queryResult = adapter.fetchItems(queryMeta, 0, batchLoadingSize, maxItemsSize);

        if (DEBUG.ON) {
            DEBUG.out(getId() + ": retrieved batch" +
                " of size " + queryResult.getItems().size() +
                ", hasPrevious=" + queryResult.hasPreviousItem() +
                ", hasNext=" + queryResult.hasNextItem());
        }

        //
        // validate
        //
        if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() && queryResult.getItems().size() > maxItemsSize) {
            if (DEBUG.ON) {
                DEBUG.out(getId() + ": fetched batch" +
                        " with " + queryResult.getItems().size() + " items" +
                        ", but maxItemsSize=" + maxItemsSize);
            }
            // A first batch larger than maxItemsSize means the adapter did not respect the cap
            // passed to it. batchLoaded is left false, so a later call fetches the first batch
            // again.
            throw new IllegalStateException(textFormatter.batchPastMaxError(getId()));
        }

        //
        // initialize the batch range
        //
        batchStartAbsoluteDataPos = 0;

        //
        // indicate that the first batch is loaded
        //
        batchLoaded = true;
    }

    /**
     * {@inheritDoc}  We call ensureBatchLoaded, and then determine if it is possible
     * to move backwards within the in-memory batch or beyond if necessary.
     */
    public boolean hasPrevious() throws RepositoryRuntimeException {

        // Every answer is decided from positions, maxItemsSize and the current batch. The adapter
        // is only called when the first batch has not been loaded yet.
        if (DEBUG.ON) {
            DEBUG.out(getId() + ": PLII.hasPrevious called" +
                    ", nextItemAbsolutePos=" + nextItemAbsolutePos);
        }
        // The iterator methods declare only unchecked exceptions. Checked RepositoryExceptions
        // from loading are wrapped in RepositoryRuntimeException by the catch at the end.
        try {

            //
            // compute position of the previous item
            //

            int previousAbsoluteDataPos = nextItemAbsolutePos - 1;

            //
            // if we are less than 0, then we definitely don't have a previous item
            //
            if (previousAbsoluteDataPos < 0) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": we just got asked to go BEFORE_FIRST_ITEM" +
                            " -- returning false");
                }
                // At position 0 there is nothing before the first item. This is answered without
                // loading a batch.
                return false;

            //
            // if there is a max, then we cannot access at or past the max
            //
            } else if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() && previousAbsoluteDataPos >= maxItemsSize) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": previousAbsoluteDataPos=" + previousAbsoluteDataPos +
                            " >= maxItemsSize=" + maxItemsSize +
                            " -- returning false");
                }
                return false;
            }

            //
            // if the first batch has not been loaded, do so
            //
            ensureBatchLoaded();
            // Inclusive end of the current batch. Example: start 20 with 10 items gives 29, and an
            // empty batch at 0 gives -1.
            int batchEndAbsoluteDataPos = batchStartAbsoluteDataPos + queryResult.getItems().size() - 1;

            if (DEBUG.ON) {
                DEBUG.out(getId() + ": queryResult size=" + queryResult.getItems().size());
                DEBUG.out(getId() + ": previousAbsolutePos=" + previousAbsoluteDataPos);
                DEBUG.out(getId() + ": batchStartAbsoluteDataPos=" + batchStartAbsoluteDataPos);
                DEBUG.out(getId() + ": batchEndAbsoluteDataPos=" + batchEndAbsoluteDataPos);
                DEBUG.out(getId() + ": batchLoadingSize=" + batchLoadingSize +
                        ", maxItemsSize=" + maxItemsSize);
            }

            //
            // if all items were loaded, make sure that we have in fact loaded all items
            // (this would be a logic error in the adapter if it happened)
            //
            if (batchLoadingSize == ContentListKeys.ALL_ITEMS.intValue()) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": this is an ALL_ITEMS batch");
                }

                if (batchStartAbsoluteDataPos != 0) {
                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": oops, we have an ALL_ITEMS batch not starting" +
                                " at position 0");
                    }
                    throw new IllegalStateException(textFormatter.invalidBatchStartPositionException(getId()));
                }

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": returning true");
                }
                // An ALL_ITEMS batch holds the whole list from position 0. Every position below
                // nextItemAbsolutePos was reached through next() on this batch, so any
                // non-negative previous position lies inside it.
                return true;
            }

            //
            // if the previous item falls within the range of the current batch, then we
            // know the answer of this method
            //
            if (previousAbsoluteDataPos >= batchStartAbsoluteDataPos &&
                    previousAbsoluteDataPos <= batchEndAbsoluteDataPos) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": previous item is inside the current batch");
                    DEBUG.out(getId() + ": returning true");
                }
                return true;

            //
            // otherwise, make sure they asked us for an item just before
            // the start of the current batch
            //
            } else if (previousAbsoluteDataPos != batchStartAbsoluteDataPos - 1) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": implementation error in hasPrevious" +
                            " -- this case should not happen");
                }
                // Navigation moves one position at a time. A previous position more than one
                // before the batch start, or past its end, means the position and the current
                // batch disagree.
                throw new IllegalStateException(textFormatter.hasPreviousError(getId()));

            //
            // if the previous element is just before the current batch
            // then ask the batch if there is a previous item
            //
            } else {

                // Position start - 1 is answered from the current batch's own hasPreviousItem flag
                // instead of fetching the earlier batch. hasPrevious therefore reaches the adapter
                // only through ensureBatchLoaded.
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": previous item is just before start of" +
                            " current batch -- asking batch if there is a previous item");
                }

                //
                // ask the batch
                //
                boolean hasPrevious = queryResult.hasPreviousItem();

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": returning " + hasPrevious);
                }
                return hasPrevious;
            }

        } catch (RepositoryException re) {
            if (DEBUG.ON) {
                DEBUG.out(getId() + ": caught RepositoryException: " + re);
            }
            // The checked failure is rethrown unchecked. The iterator position is unchanged,
            // because hasPrevious never moves it.
            throw new RepositoryRuntimeException(re);
        }
    }

    /**
     * {@inheritDoc}  We call ensureBatchLoaded, and if the next item is in a new batch,
     * then we do a peek lookup to see if the new batch contains any items.
     */
    public boolean hasNext() throws RepositoryRuntimeException {

        // This method is not a pure query. When the next position is exactly one past the current
        // batch, it calls the adapter for the following batch and may make that batch current. The
        // iterator position itself is never changed here.
        if (DEBUG.ON) {
            DEBUG.out(getId() + ": PLII.hasNext called" +
                    ", nextItemAbsolutePos=" + nextItemAbsolutePos);
        }
        try {

            //
            // compute the absolute position of the next item
            //
            int nextAbsoluteDataPos = nextItemAbsolutePos;

            //
            // if there is a max, see if we are past it already
            //
            if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() &&
                    nextAbsoluteDataPos >= maxItemsSize) {

                // The max test comes before ensureBatchLoaded, so a list with maxItemsSize 0, or
                // one already at its max, answers false without any fetch.
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": next item position=" + nextAbsoluteDataPos +
                            " is >= maxItemsSize=" + maxItemsSize);
                    DEBUG.out(getId() + ": returning false");
                }
                return false;
            }

            //
            // load the first batch if it's not already loaded
            //
            ensureBatchLoaded();
            // Inclusive end of the current batch. An empty first batch has start 0 and size 0,
            // which gives an end of -1. Position 0 is then end + 1, so the answer comes from
            // hasNextItem and a fetch, not from the range test.
            int batchEndAbsoluteDataPos = batchStartAbsoluteDataPos + queryResult.getItems().size() - 1;

            if (DEBUG.ON) {
                DEBUG.out(getId() + ": queryResult size=" + queryResult.getItems().size());
                DEBUG.out(getId() + ": nextAbsoluteDataPos=" + nextAbsoluteDataPos);
                DEBUG.out(getId() + ": batchStartAbsoluteDataPos=" + batchStartAbsoluteDataPos);
                DEBUG.out(getId() + ": batchEndAbsoluteDataPos=" + batchEndAbsoluteDataPos);
                DEBUG.out(getId() + ": batchLoadingSize=" + batchLoadingSize +
                        ", maxItemsSize=" + maxItemsSize);
            }

            //
            // if this is an "all items" batch, then the next item exists only if
            // the next position is within the batch range; a batch not starting
            // at position 0 means the adapter has misbehaved
            //
            if (batchLoadingSize == ContentListKeys.ALL_ITEMS.intValue()) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": this is an ALL_ITEMS batch");
                }

                if (batchStartAbsoluteDataPos != 0) {
                    throw new IllegalStateException(textFormatter.invalidBatchStartPositionException(getId()));
                }

                // An ALL_ITEMS batch covers the whole list from position 0. No further batch
                // exists, so the range test alone decides the answer.
                boolean hasNext = nextAbsoluteDataPos <= batchEndAbsoluteDataPos;
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": returning " + hasNext);
                }
                return hasNext;
            }

            //
            // if the next position is in the range of the current batch
            // then return true
            //
            if (nextAbsoluteDataPos >= batchStartAbsoluteDataPos &&
                    nextAbsoluteDataPos <= batchEndAbsoluteDataPos) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": next item is inside current batch, returning true");
                }
                return true;

            //
            // ask the batch if there is a next
            //
            } else if (nextAbsoluteDataPos == batchEndAbsoluteDataPos + 1) {

                //
                // we're just past the end of the current batch, so ask
                // the current batch to see if there is a next batch
                //

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": next item is just outside current batch" +
                            " -- asking batch if there is a next item");
                }

                //
                // ask if there is a next item
                //
                boolean hasNext = queryResult.hasNextItem();

                //
                // if we have a next item, load the next batch to validate
                //
                if (hasNext) {

                    //
                    // find the start position of the new batch without
                    // allowing for negative values
                    //
                    int newBatchStartAbsoluteDataPos = Math.max(0, batchEndAbsoluteDataPos + 1);

                    //
                    // attempt to fetch the next batch
                    //
                    queryResult = adapter.fetchItems(queryMeta, newBatchStartAbsoluteDataPos,
                            batchLoadingSize, maxItemsSize);

                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": retrieved batch" +
                            " of size " + queryResult.getItems().size() +
                            ", hasPrevious=" + queryResult.hasPreviousItem() +
                            ", hasNext=" + queryResult.hasNextItem());
                    }

                    //
                    // do not allow a next past the control
                    //
                    if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() &&
                            newBatchStartAbsoluteDataPos + queryResult.getItems().size() > maxItemsSize) {
                        hasNext = false;

                    //
                    // otherwise, validate as before to make sure there is an item at
                    // the current position
                    //
                    } else {

                        //
                        // compute the range of the new batch, validate the current position
                        //
                        int newBatchEndAbsolutePos = newBatchStartAbsoluteDataPos + queryResult.getItems().size() - 1;

                        if (DEBUG.ON) {
                            DEBUG.out(getId() + ": newBatchEndAbsolutePos=" + newBatchEndAbsolutePos);
                        }

                        //
                        // if there are no items in the new batch, then there is not item at the
                        // next absolute position
                        //
                        if (queryResult.getItems().size() == 0) {
                            // The old batch reported a next item but the fetch returned none. The
                            // answer is false, and batchStartAbsoluteDataPos is moved to the empty
                            // batch's start, so the range stays just after the last item.
                            batchStartAbsoluteDataPos = newBatchStartAbsoluteDataPos;
                            hasNext = false;

                            if (DEBUG.ON) {
                                DEBUG.out(getId() + ": no item exists at position " +
                                    nextAbsoluteDataPos);
                            }

                        //
                        // otherwise, an item exists at the new position
                        //
                        } else {

                            //
                            // change the start position, and store the item data for future
                            // next/previous calls
                            //
                            batchStartAbsoluteDataPos = newBatchStartAbsoluteDataPos;
                        }
                    }
                }

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": returning " + hasNext);
                }
                // hasNext never moves nextItemAbsolutePos. When the fetch above returns items, the
                // new batch is already current and batchStartAbsoluteDataPos points at it. The
                // next() that follows then finds its position inside that batch and does not fetch
                // again.
                return hasNext;
            }

            //
            // if we are here, then this means that the next item position
            // is definitely outside the range of the current batch, and is not
            // just outside the batch es, so this is a programming logic error,
            // and we should assert/throw an error
            //

            throw new IllegalStateException(textFormatter.hasNextPageError(getId()));

        } catch (RepositoryException re) {
            if (DEBUG.ON) {
                DEBUG.out(getId() + ": caught RepositoryException: " + re);
            }
            // The checked failure is rethrown unchecked. The position is unchanged, because
            // hasNext never moves it.
            throw new RepositoryRuntimeException(re);
        }
    }

    /**
     * {@inheritDoc}  Determine if the iterator can move backwards.  If so, and
     * it is still in the batch range, move back and return.  If it is past
     * the batch range, then load the old batch and move back.  Otherwise,
     * throw an <code>NoSuchElementException</code>.
     */
    public T previous() throws RepositoryRuntimeException, NoSuchElementException {

        if (DEBUG.ON) {
            DEBUG.out(getId() + ": PLII.previous called" +
                    ", nextItemAbsolutePos=" + nextItemAbsolutePos);
        }
        try {

            // Assigned in every branch below that does not throw.
            T previousItem;

            //
            // compute position of the previous item
            //
            int previousAbsoluteDataPos = nextItemAbsolutePos - 1;

            //
            // if we are negative, then we definitely don't have a previous item
            //
            if (previousAbsoluteDataPos < 0) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": we just got asked to access data" +
                            " before the first position");
                    DEBUG.out(getId() + ": iterator element does not exist -- cant move" +
                            " to previous from position 0");
                }
                // Thrown at position 0 without touching the adapter or the current batch.
                throw new NoSuchElementException(textFormatter.iteratorElementNotExistError(getId()));

            //
            // if there is a max, then we cannot access at or past the max
            //
            } else if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue()) {

                if (previousAbsoluteDataPos >= maxItemsSize) {

                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": previous item position=" + previousAbsoluteDataPos +
                                " is >= maxItemsSize=" + maxItemsSize);
                        DEBUG.out(getId() + ": element does not exist -- cant move" +
                                " beyond maxItems position for a result collection with maxItems specified");
                    }
                    // A previous position at or past maxItemsSize is refused before any batch is
                    // loaded.
                    throw new NoSuchElementException(textFormatter.elementNotExistError4(getId()));
                }
            }

            //
            // if the batch is not yet loaded, then load the batch now
            //
            ensureBatchLoaded();
            int batchEndAbsoluteDataPos = batchStartAbsoluteDataPos + queryResult.getItems().size() - 1;

            if (DEBUG.ON) {
                DEBUG.out(getId() + ": queryResult size=" + queryResult.getItems().size());
                DEBUG.out(getId() + ": previousAbsoluteDataPos=" + previousAbsoluteDataPos);
                DEBUG.out(getId() + ": batchStartAbsoluteDataPos=" + batchStartAbsoluteDataPos);
                DEBUG.out(getId() + ": batchEndAbsoluteDataPos=" + batchEndAbsoluteDataPos);
                DEBUG.out(getId() + ": batchLoadingSize=" + batchLoadingSize +
                        ", maxItemsSize=" + maxItemsSize);
            }

            //
            // if this is an "all items" batch, then the batch must start at
            // position 0 (otherwise the adapter has misbehaved), and the
            // previous item is taken directly from it
            //
            if (batchLoadingSize == ContentListKeys.ALL_ITEMS.intValue()) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": this is an ALL_ITEMS batch");
                }

                if (batchStartAbsoluteDataPos != 0) {
                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": oops, we have an ALL_ITEMS batch not starting" +
                                " at position 0");
                    }
                    throw new IllegalStateException(textFormatter.invalidBatchStartPositionException(getId()));
                }

                // With the batch starting at 0, the absolute position is also the list index, so
                // no offset is subtracted.
                previousItem = queryResult.getItems().get(previousAbsoluteDataPos);
            }

            //
            // if the previous position is in the range of the current batch
            // then go grab it at the proper position
            //
            else if (previousAbsoluteDataPos >= batchStartAbsoluteDataPos &&
                    previousAbsoluteDataPos <= batchEndAbsoluteDataPos) {

                // The absolute position is turned into a batch index. Example: start 20 and
                // previous position 23 give index 3.
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": previous position is inside the current batch");
                }

                //
                // compute the position of the desired item within the current batch
                //
                int itemPosInBatch = previousAbsoluteDataPos - batchStartAbsoluteDataPos;

                //
                // get the item from the batch
                //
                previousItem = queryResult.getItems().get(itemPosInBatch);
            }

            //
            // otherwise, make sure they asked us for an item just before
            // the start of the current batch
            //
            else if (previousAbsoluteDataPos == batchStartAbsoluteDataPos - 1) {

                // The fetch steps one whole batch back from the current start. Example: start 20,
                // size 10 fetches from 10 and covers 10 to 19, so previous position 19 becomes
                // list index 9. Near the head, start 5 fetches from 0 and covers 0 to 9, which
                // overlaps the old batch; position 4 is index 4.
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": previous position before current batch");
                }

                //
                // find the start position of the new batch without
                // allowing for negative values
                //
                int newBatchStartAbsoluteDataPos = Math.max(0, batchStartAbsoluteDataPos - batchLoadingSize);

                //
                // attempt to request the new batch
                //
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": calling adapter to fetch previous batch" +
                        " at pos " + newBatchStartAbsoluteDataPos +
                        " of size " + batchLoadingSize +
                        ", maxItemsSize=" + maxItemsSize);
                }
                queryResult = adapter.fetchItems(queryMeta, newBatchStartAbsoluteDataPos,
                        batchLoadingSize, maxItemsSize);
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": retrieved batch" +
                        " of size " + queryResult.getItems().size() +
                        ", hasPrevious=" + queryResult.hasPreviousItem() +
                        ", hasNext=" + queryResult.hasNextItem());
                }

                //
                // if this fetch grabbed items outside of the constraint max items, then
                // this is a logic error in the implementation of the services since the
                // batch loader should never return more than a batch of data
                //
                if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() &&
                        newBatchStartAbsoluteDataPos + queryResult.getItems().size() > maxItemsSize) {

                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": fetched batch extending past" +
                            " maxItemsSize");
                    }
                    throw new IllegalStateException(textFormatter.batchPastMaxError(getId()));
                }

                //
                // change the start position, and store the item data for future
                // next/previous calls
                //
                batchStartAbsoluteDataPos = newBatchStartAbsoluteDataPos;

                //
                // compute the range of the new batch, validate the current position
                //
                int newBatchEndAbsolutePos = newBatchStartAbsoluteDataPos + queryResult.getItems().size() - 1;

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": newBatchEndAbsoluteDataPos=" + newBatchEndAbsolutePos);
                }

                //
                // if there are no items in the new batch, then there is not item at the
                // previous absolute position
                //
                if (queryResult.getItems().size() == 0) {

                    // The fetch returned no items, so nothing exists at the requested position.
                    // The position is not moved back.
                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": no item exists at position " +
                            previousAbsoluteDataPos);
                    }
                    throw new NoSuchElementException(textFormatter.batchEmptyError(getId(), previousAbsoluteDataPos));
                }

                //
                // validate that an item exists at the new position, and return
                // the item at the given position
                //
                boolean itemExistsAtPos = previousAbsoluteDataPos >= batchStartAbsoluteDataPos &&
                        previousAbsoluteDataPos <= newBatchEndAbsolutePos;

                // The adapter is expected to return a full batch here. Example: old start 20,
                // batch size 10, fetch from 10. If it returns only 5 items, the batch ends at 14,
                // position 19 lies outside it, and the call ends in NoSuchElementException.
                if (itemExistsAtPos) {

                    //
                    // compute the position of the desired item within the current batch
                    //
                    int itemPosInBatch = previousAbsoluteDataPos - batchStartAbsoluteDataPos;

                    //
                    // return the item from the batch
                    //
                    previousItem = queryResult.getItems().get(itemPosInBatch);
                } else {
                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": no item exists at position " +
                                previousAbsoluteDataPos);
                    }
                    throw new NoSuchElementException(textFormatter.batchEmptyError(getId(), previousAbsoluteDataPos));
                }
            }

            //
            // otherwise, this is some kind of programmer error
            //
            else {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": implementation error in previous" +
                            " -- this case should not happen");
                }
                // Reached only when the previous position is neither inside the current batch nor
                // directly before it, which single-step navigation does not produce.
                throw new IllegalStateException(textFormatter.hasPreviousError(getId()));
            }

            //
            // update our next position
            //
            nextItemAbsolutePos = previousAbsoluteDataPos;

            if (DEBUG.ON) {
                DEBUG.out(getId() + ": set nextItemAbsolutePos to " +
                    nextItemAbsolutePos);
            }

            // The position was moved onto the returned item's own index. An immediate next()
            // therefore returns the same item again, and nextIndex() now equals that item's
            // position.
            return previousItem;

        } catch (RepositoryException re) {
            if (DEBUG.ON) {
                DEBUG.out(getId() + ": caught RepositoryException: " + re);
            }
            throw new RepositoryRuntimeException(re);
        }
    }

    /**
     * {@inheritDoc}  Determine if the iterator can move forwards.  If so, and
     * it is still in the batch range, move forward and return.  If it is past
     * the batch range, then load the next batch and move forward.  Otherwise,
     * throw an <code>NoSuchElementException</code>.
     */
    public T next()
            throws RepositoryRuntimeException, NoSuchElementException {

        // nextItemAbsolutePos is incremented only after an item has been obtained. Every exception
        // thrown below leaves the position where it was. Only the case of a position one past the
        // current batch calls the adapter.
        if (DEBUG.ON) {
            DEBUG.out(getId() + ": PLII.next called" +
                    ", nextItemAbsolutePos=" + nextItemAbsolutePos);
        }
        try {

            //
            // compute position of the next item
            //
            int nextAbsoluteDataPos = nextItemAbsolutePos;
            T nextItem;

            //
            // if there is a max, then we cannot access at or past the max
            //
            if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() &&
                    nextAbsoluteDataPos >= maxItemsSize) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": next item position=" + nextAbsoluteDataPos +
                            " is >= maxItemsSize=" + maxItemsSize);
                    DEBUG.out(getId() + ": element does not exist -- cant move" +
                            " beyond maxItems position for a result collection with maxItems specified");
                }
                // Position maxItemsSize and beyond are never browsable, even if the adapter holds
                // more items. The check runs before any fetch.
                throw new NoSuchElementException(textFormatter.elementNotExistError1(getId()));
            }

            //
            // get the inclusive end absolute position of the batch data
            //
            ensureBatchLoaded();
            int batchEndAbsoluteDataPos = batchStartAbsoluteDataPos + queryResult.getItems().size() - 1;

            if (DEBUG.ON) {
                DEBUG.out(getId() + ": queryResult size=" + queryResult.getItems().size());
                DEBUG.out(getId() + ": nextAbsoluteDataPos=" + nextAbsoluteDataPos);
                DEBUG.out(getId() + ": batchStartAbsoluteDataPos=" + batchStartAbsoluteDataPos);
                DEBUG.out(getId() + ": batchEndAbsoluteDataPos=" + batchEndAbsoluteDataPos);
                DEBUG.out(getId() + ": batchLoadingSize=" + batchLoadingSize +
                        ", maxItemsSize=" + maxItemsSize);
            }

            //
            // if this is an "all items" batch, then determine if the next
            // position is within the batch range; if it's not, then there
            // is no such element
            //
            if (batchLoadingSize == ContentListKeys.ALL_ITEMS.intValue()) {

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": this is an ALL_ITEMS batch");
                }

                if (batchStartAbsoluteDataPos != 0) {
                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": oops, we have an ALL_ITEMS batch" +
                                " not starting at position 0");
                    }
                    throw new IllegalStateException(textFormatter.invalidBatchStartPositionException(getId()));
                }

                if (nextAbsoluteDataPos > batchEndAbsoluteDataPos) {

                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": element does not exist -- cant move" +
                                " to position " + nextAbsoluteDataPos +
                                " since the batch ends at position " + batchEndAbsoluteDataPos);
                    }
                    throw new NoSuchElementException(textFormatter.elementNotExistError2(getId(),
                        nextAbsoluteDataPos, batchEndAbsoluteDataPos));
                }
                // The absolute position is used directly as the list index, because an ALL_ITEMS
                // batch starts at 0.
                nextItem = queryResult.getItems().get(nextAbsoluteDataPos);
            }

            //
            // if the next position is in the range of the current batch
            // then take the item from it
            //
            else if (nextAbsoluteDataPos >= batchStartAbsoluteDataPos &&
                    nextAbsoluteDataPos <= batchEndAbsoluteDataPos) {

                // The absolute position is turned into a batch index. Example: start 20 and next
                // position 23 give index 3.
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": next item is inside the currently loaded batch");
                }

                //
                // compute the position of the desired item within the current batch
                //
                int itemPosInBatch = nextAbsoluteDataPos - batchStartAbsoluteDataPos;

                //
                // ask the batch for the item at the given position
                //
                nextItem = queryResult.getItems().get(itemPosInBatch);
            }

            //
            // the next item is just past the current batch, so load the next batch
            //
            else if (nextAbsoluteDataPos == batchEndAbsoluteDataPos + 1) {

                // Unlike hasNext, this branch fetches without first consulting the current batch's
                // hasNextItem flag. An exhausted list shows up as an empty fetched batch.
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": next item is just outside currently" +
                            " loaded batch");
                }

                //
                // find the start position of the new batch without
                // allowing for negative values
                //
                int newBatchStartAbsoluteDataPos = Math.max(0, batchEndAbsoluteDataPos + 1);

                //
                // attempt to fetch the next batch
                //
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": calling adapter to request batch at" +
                        " pos " + newBatchStartAbsoluteDataPos +
                        " of size " + batchLoadingSize +
                        ", maxItemsSize=" + maxItemsSize);
                }
                queryResult = adapter.fetchItems(queryMeta, newBatchStartAbsoluteDataPos,
                        batchLoadingSize, maxItemsSize);
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": retrieved batch" +
                        " of size " + queryResult.getItems().size() +
                        ", hasPrevious=" + queryResult.hasPreviousItem() +
                        ", hasNext=" + queryResult.hasNextItem());
                }

                //
                // if this fetch grabbed items outside of the constraint max items, then
                // this is a logic error in the implementation of the services since the
                // batch loader should never return more than a batch of data
                //
                if (maxItemsSize != ContentListKeys.ALL_ITEMS.intValue() &&
                        newBatchStartAbsoluteDataPos + queryResult.getItems().size() > maxItemsSize) {

                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": fetched batch extending past" +
                            " maxItemsSize");
                    }
                    throw new IllegalStateException(textFormatter.batchPastMaxError(getId()));
                }

                //
                // change the start position, and store the item data for future
                // next/previous calls
                //
                batchStartAbsoluteDataPos = newBatchStartAbsoluteDataPos;

                //
                // compute the range of the new batch, validate the current position
                //
                int newBatchEndAbsolutePos = newBatchStartAbsoluteDataPos + queryResult.getItems().size() - 1;

                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": newBatchEndAbsolutePos=" + newBatchEndAbsolutePos);
                }

                //
                // if there are no items in the new batch, then there is not item at the
                // next absolute position
                //
                if (queryResult.getItems().size() == 0) {

                    // The fetch returned no items, so nothing exists at the requested position.
                    // The position is not advanced.
                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": no item exists at position " +
                                nextAbsoluteDataPos);
                    }
                    throw new NoSuchElementException(textFormatter.batchEmptyError(getId(), nextAbsoluteDataPos));
                }

                //
                // validate that an item exists at the new position, and return
                // the item at the given position
                //
                boolean itemExistsAtPos = nextAbsoluteDataPos >= batchStartAbsoluteDataPos &&
                        nextAbsoluteDataPos <= newBatchEndAbsolutePos;

                // batchStartAbsoluteDataPos already equals the new start, so the offset below is
                // taken relative to the newly fetched batch.
                if (itemExistsAtPos) {

                    //
                    // compute the position of the desired item within the current batch
                    //
                    int itemPosInBatch = nextAbsoluteDataPos - batchStartAbsoluteDataPos;

                    //
                    // return the item from the batch
                    //
                    nextItem = queryResult.getItems().get(itemPosInBatch);
                } else {
                    if (DEBUG.ON) {
                        DEBUG.out(getId() + ": no item exists at position " +
                                nextAbsoluteDataPos);
                    }
                    throw new NoSuchElementException(textFormatter.batchEmptyError(getId(), nextAbsoluteDataPos));
                }
            }

            //
            // if we are here, then this means that the next item position
            // is definitely outside the range of the current batch, and is not
            // just outside the batch es, so this is a programming logic error,
            // and we should assert/throw an error
            //
            else {
                if (DEBUG.ON) {
                    DEBUG.out(getId() + ": implementation error in next" +
                            " -- this case should not happen");
                }
                // Reached only when the next position is neither inside the current batch nor
                // directly after it, which single-step navigation does not produce.
                throw new IllegalStateException(textFormatter.nextPageError(getId()));
            }

            //
            // update our next position
            //
            nextItemAbsolutePos++;

            if (DEBUG.ON) {
                DEBUG.out(getId() + ": set nextItemAbsolutePos to " +
                    nextItemAbsolutePos);
            }

            return nextItem;

        } catch (RepositoryException re) {
            if (DEBUG.ON) {
                DEBUG.out(getId() + ": caught RepositoryException: " + re);
            }
            throw new RepositoryRuntimeException(re);
        }
    }

    /**
     * Returns the current index of the next item.
     *
     * @return the position of the next item
     * @throws RepositoryRuntimeException
     */
    public int nextIndex() throws RepositoryRuntimeException {

        if (DEBUG.ON) {
            DEBUG.out(getId() + ": PLII.nextIndex called");
        }

        if (DEBUG.ON) {
            DEBUG.out(getId() + ": returning " + nextItemAbsolutePos);
        }

        // The value is the absolute position in the list, not an index within the current batch.
        return nextItemAbsolutePos;
    }

    /**
     * Returns the current index of the previous item.
     *
     * @return the position of the previous item.  If there is no
     * previous, then -1 is returned.
     * @throws RepositoryRuntimeException
     */
    public int previousIndex() throws RepositoryRuntimeException {

        if (DEBUG.ON) {
            DEBUG.out(getId() + ": PLII.previousIndex called");
        }

        int previousIndex = nextItemAbsolutePos - 1;

        if (DEBUG.ON) {
            DEBUG.out(getId() + ": returning " + previousIndex);
        }
        // At position 0 this returns -1, meaning there is no previous item.
        return previousIndex;
    }

    /**
     * {@inheritDoc}  We tell the underlying adapter to reset its starting
     * position to 0, we empty the current batch, and then we request the
     * batch at the starting position, and we re-initialize our positions.
     */
    public void reset()
            throws RepositoryRuntimeException {

        // Unlike the constructor, reset loads the first batch eagerly. Repository failures during
        // that load surface from this call as RepositoryRuntimeException, not from the next
        // navigation call.
        if (DEBUG.ON) {
            DEBUG.out(getId() + ": PLII.reset called");
        }

        try {

            //
            // tell the adapter to reset its starting position
            //
            try {
                // The adapter is reset first so that the fetch done by loadFirstBatch below starts
                // from the adapter's reset state.
                adapter.reset();
            } catch (RepositoryException re) {
                // A failure here is wrapped at once and leaves the iterator's position and batch
                // untouched, because clearBatch has not run yet.
                throw new RepositoryRuntimeException(re);
            }

            //
            // clear our current batch
            //
            clearBatch();

            //
            // load the first batch now
            //
            loadFirstBatch();

        } catch (RepositoryException re) {
            if (DEBUG.ON) {
                DEBUG.out(getId() + ": caught RepositoryException: " + re);
            }
            throw new RepositoryRuntimeException(re);
        }
    }

    /**
     * Nulls out the current batch, and our batch loaded state.
     */
    private void clearBatch() {

        // Clearing the batch also rewinds the position to 0. Loading then restarts from the head
        // of the list, matching loadFirstBatch, which always fetches from 0.
        nextItemAbsolutePos = 0;
        batchLoaded = false;
        queryResult = null;
    }

    /**
     * The list is a read-only view over repository results, so every mutating ListIterator
     * operation is refused.
     */
    public void remove() throws UnsupportedOperationException {

        if (DEBUG.ON) {
            DEBUG.out(getId() + ": remove operation not supported -- this list cannot be modified");
        }
        throw new UnsupportedOperationException(textFormatter.removeNotSupportError());
    }

    /**
     * Refused for the same reason as remove: the paged list cannot be modified.
     */
    public void add(T t) throws UnsupportedOperationException {

        if (DEBUG.ON) {
            DEBUG.out(getId() + ": add operation not supported -- this list cannot be modified");
        }
        throw new UnsupportedOperationException(textFormatter.addNotSupportError());
    }

    /**
     * Refused for the same reason as remove: the paged list cannot be modified.
     */
    public void set(T t) throws UnsupportedOperationException {

        if (DEBUG.ON) {
            DEBUG.out(getId() + ": set operation not supported -- this list cannot be modified");
        }
        throw new UnsupportedOperationException(textFormatter.setNotSupportError());
    }
}
