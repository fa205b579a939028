# Erases the whole flash bank.
halt
flash erase_sector 0 0 last
