package lib.data;

/**
 * Data object of table Leser, the readers.
 */
public class DoLeser {
}
