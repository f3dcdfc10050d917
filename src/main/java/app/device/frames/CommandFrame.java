/*
 * Holds one decoded device reply: a status byte, an identifier byte and an option payload, with
 * optionLength equal to the payload size. The constructor copies the caller's array, so later
 * changes to that array don't reach the frame. A null payload becomes an empty array with length
 * 0.
 */
package app.device.frames;

 public final class CommandFrame
    {
        public final byte commandStatus;
        public final byte identifier;
        public final int optionLength;
        public final byte[] optionData;



        public CommandFrame(byte commandStatus, byte identifier, byte[] optionData)
        {
            this.commandStatus = commandStatus;
            this.identifier = identifier;
            if (optionData != null)
            {
                this.optionLength = optionData.length;
                this.optionData = new byte[optionData.length];
                System.arraycopy(optionData, 0, this.optionData, 0, optionData.length);
                System.out.print(" Command Status" + commandStatus + " Identifier" + identifier + " Option Length" + optionData.toString());
            }
            else
            {
                this.optionLength = 0;
                this.optionData = new byte[0];
            }
        }
    }
