/*
 * Mutable holder pairing a length with a CommandFrame; its constructor sets nothing.
 */
package app.device.frames;

 public final class ReadResult
    {
         public int length;
         public CommandFrame packet;
        public ReadResult()
        {
        }
    }
