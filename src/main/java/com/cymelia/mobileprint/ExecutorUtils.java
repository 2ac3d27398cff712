/*
 * Thread helpers: a pool that runs tasks one at a time on a single named thread at a set OS
 * priority, an Executor that posts to an Android Handler, and two ways to run a Callable.
 * executeWithCallback runs the Callable on an executor and posts the result to a Handler.
 * getWithTimeout blocks for the result and turns every failure into an undeclared throw through
 * sneakyThrow.
 */
package com.cymelia.mobileprint;

import android.os.Handler;
import androidx.core.util.Consumer;
import androidx.core.util.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class ExecutorUtils {
   static ThreadPoolExecutor newThreadPoolExecutor(String name, int priority, int keepAliveTime) {
      ExecutorUtils.NamedThreadFactory threadFactory = new ExecutorUtils.NamedThreadFactory(name, priority);
      // Core size 0, max 1 and an unbounded queue: one worker takes queued tasks in order, and
      // extra tasks wait rather than start more threads.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, (long)keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
      // Needs keepAliveTime above zero or it throws IllegalArgumentException; an idle worker exits
      // after keepAliveTime ms.
      executor.allowCoreThreadTimeOut(true);
      return executor;
   }

   static Executor handlerExecutor(Handler where) {
      return new ExecutorUtils.HandlerExecutor(where);
   }

   static void executeWithCallback(Executor executor, Callable task, Consumer callback) {
      // The Handler is obtained on the calling thread before dispatch, and the callback is later
      // posted to it.
      Handler handler = AppHandlers.newHandler();
      executor.execute(new ExecutorUtils.CallbackRunnable(handler, task, callback));
   }

   static Object getWithTimeout(ExecutorService executor, Callable callable, int millis) {
      try {
         Future future = executor.submit(callable);

         try {
            return future.get((long)millis, TimeUnit.MILLISECONDS);
         } catch (ExecutionException e) {
            throw new RuntimeException(e);
         } catch (InterruptedException e) {
            throw e;
         } catch (TimeoutException e) {
            // A timeout is reported as an InterruptedException with message timeout, so its type
            // alone does not tell it from a real interrupt.
            throw new InterruptedException("timeout");
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to the type variable is erased and never checked; the RuntimeException return
      // type only lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }

   private static class CallbackRunnable implements Runnable {
      private Callable callable;
      private Consumer callback;
      private Handler handler;

      CallbackRunnable(Handler handler, Callable callable, Consumer callback) {
         this.callable = callable;
         this.callback = callback;
         this.handler = handler;
      }

      public void run() {
         Object result = null;

         // If the callable throws, the exception is dropped and the callback still runs, receiving
         // null.
         try {
            result = this.callable.call();
         } catch (Exception ex) {
            ;
         }

         final Consumer consumer = this.callback;
         final Object value = result;
         this.handler.post(new Runnable() {
            public void run() {
               consumer.accept(value);
            }
         });
      }
   }

   private static class HandlerExecutor implements Executor {
      private final Handler handler;

      HandlerExecutor(Handler handler) {
         this.handler = (Handler) Preconditions.checkNotNull(handler);
      }

      public void execute(Runnable runnable) {
         // Handler.post returns false when its Looper is quitting; a null runnable fails
         // checkNotNull with NullPointerException.
         if (!this.handler.post((Runnable)Preconditions.checkNotNull(runnable))) {
            throw new RejectedExecutionException(this.handler + " is shutting down");
         }
      }
   }

   private static class NamedThreadFactory implements ThreadFactory {
      private String threadName;
      private int threadPriority;

      NamedThreadFactory(String threadName, int threadPriority) {
         this.threadName = threadName;
         this.threadPriority = threadPriority;
      }

      public Thread newThread(Runnable runnable) {
         return new ExecutorUtils.NamedThreadFactory.PriorityThread(runnable, this.threadName, this.threadPriority);
      }

      private static class PriorityThread extends Thread {
         private final int priority;

         PriorityThread(Runnable runnable, String name, int priority) {
            super(runnable, name);
            this.priority = priority;
         }

         public void run() {
            // Process.setThreadPriority without a thread id applies to the calling thread, so it
            // must run inside the new thread, not in the constructor.
            android.os.Process.setThreadPriority(this.priority);
            super.run();
         }
      }
   }
}
