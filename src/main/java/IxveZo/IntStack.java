package IxveZo;

class IntStack 
{
    private static final int INITIAL_SIZE = 16; // initial size of the internal array

    private int[] items;
    private int capacity;  // the capacity of the array
    private int count;     // the number of elements in the stack

    // constructor
    IntStack()
    {
        items = new int[INITIAL_SIZE];
        capacity = INITIAL_SIZE;
        count = 0;
    }

    public void clear()
    {
        // Keeps the array and capacity. Old values are overwritten by later pushes.
        count = 0;
    }

    public void push(int item)
    {
        // The array grows right after its last slot is filled, so one free slot always remains for
        // the next push. Capacity doubles 16, 32, 64.
        items[count++] = item;

        // if we have used all of the available positions in the internal array
        if (count == capacity) {
            // double up the capacity of the internal array
            capacity *= 2;

            // Since arrays are fixed size, we can't resize it. So we must
            // create a new internal array - items - of the appropriate size.
            // Then we can copy the elements from the old array to the new one.
            int[] temp = new int[capacity];
            System.arraycopy(items, 0, temp, 0, count);
            items = temp;
        }
    }


    public int pop()
    {
        // On an empty stack, this and peek throw ArrayIndexOutOfBoundsException.
        return items[--count];
    }


    public int peek()
    {
        return items[count - 1];
    }

    public int size()
    {
        return count;
    }
}
