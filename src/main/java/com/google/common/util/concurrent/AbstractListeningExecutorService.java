/*
 * Implements the ExecutorService bulk and submit methods on top of execute(Runnable) alone: every
 * task is wrapped in a ListenableFutureTask, which is run by execute and returned to the caller as
 * its future. Subclasses supply execute and the lifecycle methods. Both invokeAll variants create
 * all futures up front, wait for them, and in a finally block cancel every future with
 * interruption whenever they leave without finishing normally, so no task is left running after an
 * exception or timeout. invokeAny is delegated to MoreExecutors.invokeAnyImpl.
 */
package com.google.common.util.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class AbstractListeningExecutorService
    implements ListeningExecutorService
{

    AbstractListeningExecutorService()
    {
    }

    /**
     * Waits on each unfinished future in list order. Task failures and cancellations are swallowed
     * because they stay visible through each future. If get is interrupted or execute throws, the
     * finally block cancels all futures created so far.
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection)
        throws InterruptedException
    {
        if (collection == null)
            throw new NullPointerException();
        List<Future<T>> list = new ArrayList<Future<T>>(collection.size());
        boolean suceeded = false;
        try
        {
            Callable<T> callable;
            ListenableFutureTask<T> listenablefuturetask;
            // The update clause executes each task right after it is added, so the list always
            // holds every task handed to execute.
            for (Iterator<? extends Callable<T>> iterator = collection.iterator(); iterator.hasNext(); execute(listenablefuturetask))
            {
                callable = iterator.next();
                listenablefuturetask = ListenableFutureTask.create(callable);
                list.add(listenablefuturetask);
            }

            Future<T> future;
            for (Iterator<Future<T>> iterator1 = list.iterator(); iterator1.hasNext();)
            {
                future = iterator1.next();
                if (!future.isDone())
                    try
                    {
                        future.get();
                    }
                    catch (ExecutionException ignored) { }
                    catch (CancellationException ignored) { }
            }

            suceeded = true;
            return list;
        }
        finally
        {
            if (!suceeded)
            {
                Future<T> future1;
                for (Iterator<Future<T>> iterator2 = list.iterator(); iterator2.hasNext(); future1.cancel(true))
                    future1 = iterator2.next();

            }
        }
    }

    /**
     * Unlike the untimed version, all tasks are wrapped before any is executed. The remaining
     * budget is reduced by the time spent executing. For example, with a 100 ms timeout, if
     * executing the tasks uses 120 ms, the method returns early and the finally block cancels
     * every future, including ones never handed to execute.
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection, long timeout, TimeUnit timeunit)
        throws InterruptedException
    {
        if (collection == null || timeunit == null)
            throw new NullPointerException();
        long nanos = timeunit.toNanos(timeout);
        List<Future<T>> list = new ArrayList<Future<T>>(collection.size());
        boolean completed = false;
        try
        {
            Callable<T> callable;
            ListenableFutureTask<T> listenablefuturetask;
            for (Iterator<? extends Callable<T>> iterator = collection.iterator(); iterator.hasNext(); list.add(listenablefuturetask))
            {
                callable = iterator.next();
                listenablefuturetask = ListenableFutureTask.create(callable);
            }

            // Elapsed time is measured between successive nanoTime readings, so each step
            // subtracts only the time since the previous check.
            long lastTime = System.nanoTime();
            for (Iterator<Future<T>> iterator1 = list.iterator(); iterator1.hasNext();)
            {
                execute((Runnable)iterator1.next());
                long now = System.nanoTime();
                nanos -= now - lastTime;
                lastTime = now;
                if (nanos <= 0L)
                    return list;
            }

            for (Iterator<Future<T>> iterator2 = list.iterator(); iterator2.hasNext();)
            {
                Future<T> future = iterator2.next();
                if (!future.isDone())
                {
                    // The budget is used up, so the method returns early and the finally block
                    // cancels the rest, since completed is still false.
                    if (nanos <= 0L)
                        return list;
                    try
                    {
                        future.get(nanos, TimeUnit.NANOSECONDS);
                    }
                    catch (ExecutionException ignored) { }
                    catch (CancellationException ignored) { }
                    catch (TimeoutException ignored)
                    {
                        // Waiting on this future took the remaining budget, so the method returns
                        // and the finally block cancels all futures.
                        return list;
                    }
                    long now = System.nanoTime();
                    nanos -= now - lastTime;
                    lastTime = now;
                }
            }

            completed = true;
            return list;
        }
        finally
        {
            if (!completed)
            {
                Future<T> future1;
                for (Iterator<Future<T>> iterator3 = list.iterator(); iterator3.hasNext(); future1.cancel(true))
                    future1 = iterator3.next();

            }
        }
    }

    /**
     * Passes timed=false with zero nanos, so a TimeoutException is treated as impossible, and one
     * that appears anyway surfaces as an AssertionError.
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> collection)
        throws InterruptedException, ExecutionException
    {
        T obj;
        try
        {
            obj = MoreExecutors.invokeAnyImpl(this, collection, false, 0L);
        }
        catch (TimeoutException ignored)
        {
            throw new AssertionError();
        }
        return obj;
    }

    /**
     * A null timeunit throws NullPointerException from toNanos before anything is submitted.
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> collection, long timeout, TimeUnit timeunit)
        throws InterruptedException, ExecutionException, TimeoutException
    {
        return MoreExecutors.invokeAnyImpl(this, collection, true, timeunit.toNanos(timeout));
    }

    /**
     * The returned future completes with a null result once the runnable finishes.
     */
    public ListenableFuture<?> submit(Runnable runnable)
    {
        ListenableFutureTask<Void> listenablefuturetask = ListenableFutureTask.create(runnable, null);
        execute(listenablefuturetask);
        return listenablefuturetask;
    }

    public <T> ListenableFuture<T> submit(Runnable runnable, T obj)
    {
        ListenableFutureTask<T> listenablefuturetask = ListenableFutureTask.create(runnable, obj);
        execute(listenablefuturetask);
        return listenablefuturetask;
    }

    public <T> ListenableFuture<T> submit(Callable<T> callable)
    {
        ListenableFutureTask<T> listenablefuturetask = ListenableFutureTask.create(callable);
        execute(listenablefuturetask);
        return listenablefuturetask;
    }
}
